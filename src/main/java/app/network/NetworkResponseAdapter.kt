/*
 * A Retrofit CallAdapter that reports the service's success body type and wraps each Call in a
 * NetworkResponseCall sharing the given error body converter.
 */
package app.network

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

internal class NetworkResponseAdapter<S : Any>(
    private val responseType: Type,
    private val responseConverter: Converter<ResponseBody, ErrorProvider>
) : CallAdapter<S, Call<NetworkResponse<S, ErrorProvider>>> {
    /**
     * service method return type
     */
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, ErrorProvider>> {
        return NetworkResponseCall(call, responseConverter)
    }
}
