package callbacks

import okhttp3.Response
import okhttp3.Request

/**
 * onFailure gets only the Request; no Response value is passed on that path.
 */
interface ResponseCallback {
    fun onResponse(viewModel: Request, any: Response)
    fun onFailure(viewModel: Request)
}
