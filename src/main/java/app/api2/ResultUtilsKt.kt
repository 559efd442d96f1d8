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
