package app.api2

/**
 * Returns the encapsulated value if this instance represents [success][Result2.Success] or `null`
 * if it is [failure][Result2.Error] or [loading][Result2.Loading].
 */
fun <T> Result2<T>.getOrNull(): T? {
    // A Success holding null also yields null, same as Error or Loading.
    return when (val r = this) {
        is Result2.Success -> r.data
        else -> null
    }
}

/** Runs [action] with a success's data and returns this result, so a failure handler can follow. */
inline fun <T> Result2<T>.onSuccess(action: (T) -> Unit): Result2<T> {
    if (this is Result2.Success) action(data)
    return this
}

/** Runs [action] with an error's exception and returns this result. */
inline fun <T> Result2<T>.onFailure(action: (Exception) -> Unit): Result2<T> {
    if (this is Result2.Error) action(exception)
    return this
}
