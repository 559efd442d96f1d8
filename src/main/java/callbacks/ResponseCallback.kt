package callbacks

import okhttp3.Response as a0_2
import okhttp3.Request as v_2

/**
 * onFailure gets only the v_2; no a0_2 value is passed on that path.
 */
interface ResponseCallback {
    fun onResponse(viewModel: v_2, any: a0_2)
    fun onFailure(viewModel: v_2)
}
