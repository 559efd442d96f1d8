package errors

import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns what a call threw into the domain's exceptions: an HTTP error becomes a ServerException
 * that reads the server's error body, a network failure a ConnectionException; others stay.
 */
fun mapException(e: Exception): Exception = when (e) {
    is HttpException -> ServerException(e)
    is ConnectionException -> e
    is IOException -> ConnectionException(e)
    else -> e
}

val Exception.resultError: Exception
    get() = mapException(this)

fun Exception.toException(): Exception = mapException(this)
