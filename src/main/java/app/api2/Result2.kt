/*
 * Sealed outcome of an operation: success with data, error with an exception, or the shared
 * Loading singleton.
 */
package app.api2

sealed class Result2<out T> {
    data class Success<out T>(
        val data: T
    ) : Result2<T>()

    data class Error(
        val exception: Exception
    ) : Result2<Nothing>()

    object Loading : Result2<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
