package app.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

internal class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit)
            : CallAdapter<*, *>? {
        // check first that the return type is `Call`
        if (Call::class.java != getRawType(returnType)) {
            // Null tells Retrofit to try the next adapter factory.
            return null
        }
        // A raw Call without type arguments fails here with IllegalStateException.
        check(returnType is ParameterizedType) {
            "return type must be parameterized as Call<NetworkResponse<<Foo>> or Call<NetworkResponse<out Foo>>"
        }
        // get the response type inside the `Call` type
        val responseType = getParameterUpperBound(0, returnType)
        // the response type is NetworkResponse
        if (getRawType(responseType) != NetworkResponse::class.java) {
            return null
        }

        // figure out S and U of the return type of Call<NetworkResponse<S, U >>.
        check(responseType is ParameterizedType) {
            "Response must be parameterized as NetworkResponse<Foo> or NetworkResponse<out Foo>"
        }
        // For Call<NetworkResponse<User, MyError>> these are User and MyError; for an out wildcard
        // the upper bound is taken.
        val successBodyType = getParameterUpperBound(0, responseType)
        val errorBodyType = getParameterUpperBound(1, responseType)

        // Resolved once when the adapter is created, so a missing converter fails then rather than
        // on each call.
        val errorBodyConverter =
            retrofit.responseBodyConverter<ErrorProvider>(errorBodyType, annotations)

        return NetworkResponseAdapter<Any>(successBodyType, errorBodyConverter)
    }

}
