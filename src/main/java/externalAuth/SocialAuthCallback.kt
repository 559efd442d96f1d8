package externalAuth

import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException

/**
 * Receives the outcome of an ExternalAuthOption.start flow.
 */
interface SocialAuthCallback {

    /**
     * Success callback. Triggered when the external login succeeds.
     * @param account [SocialAccount] object
     */
    fun onSuccess(account: SocialAccount)

    /**
     * Error callback. Triggered when the external login flow fails.
     * @param exception [SocialException] object
     */
    fun onError(exception: SocialException)
}
