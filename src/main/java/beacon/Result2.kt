/*
 * Models a loading, successful or failed outcome as a sealed type that callers match on
 * exhaustively.
 */
package beacon

sealed class Result2<out R> {
    object Loading: Result2<Nothing>()

    data class Success<out T>(val data:T): Result2<T>()

    data class Error(val exception: Exception) : Result2<Nothing>()

    /**
     * No else branch is needed because these three subclasses cover every case.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
