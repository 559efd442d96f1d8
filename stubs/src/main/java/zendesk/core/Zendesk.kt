// Stand-in for the Zendesk SDK core (zendesk.core, not served by Maven Central): holds the account the app sets up and
// the identity that support tickets are filed under.
package zendesk.core

import android.content.Context

enum class Zendesk {
    INSTANCE;

    var zendeskUrl: String? = null
        private set
    var identity: Identity? = null
        private set

    fun init(context: Context, zendeskUrl: String, applicationId: String, oauthClientId: String) {
        this.zendeskUrl = zendeskUrl
    }

    fun setIdentity(identity: Identity) {
        this.identity = identity
    }
}
