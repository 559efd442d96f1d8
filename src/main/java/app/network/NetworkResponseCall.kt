/*
 * Wraps a Retrofit Call so that its result arrives as a NetworkResponse. enqueue hands the
 * delegate a NetworkResponseCallback holding this object, and that callback reads errorConverter
 * from it. The other members forward to the delegate, except execute, which throws.
 */
package app.network

import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

internal class NetworkResponseCall<S : Any>(
    private val delegate: Call<S>,
    internal val errorConverter: Converter<ResponseBody, ErrorProvider>
) : Call<NetworkResponse<S, ErrorProvider>> {
    /**
     * Enqueues the delegate call and wraps its result into a [NetworkResponse]
     */
    override fun enqueue(callback: Callback<NetworkResponse<S, ErrorProvider>>) {
        return delegate.enqueue(NetworkResponseCallback(callback, this))
    }

    override fun isExecuted() = delegate.isExecuted

    /**
     * Synchronous execution is not supported
     */
    override fun execute(): Response<NetworkResponse<S, ErrorProvider>> = throw UnsupportedOperationException("NetworkResponseCall doesn't support execute")

    override fun cancel() = delegate.cancel()

    override fun isCanceled() = delegate.isCanceled

    override fun request() = delegate.request()

    /**
     * Clones the delegate and keeps the same converter, so the copy can be enqueued anew.
     */
    override fun clone() = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun timeout(): Timeout = delegate.timeout()

}
