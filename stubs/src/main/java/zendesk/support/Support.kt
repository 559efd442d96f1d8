// Stand-in for the Zendesk Support SDK (zendesk.support, not served by Maven Central): keeps the tickets that the
// app's request screens are given, in this process, instead of sending them to a Zendesk account.
package zendesk.support

import zendesk.core.Identity
import zendesk.core.Zendesk

enum class Support {
    INSTANCE;

    var zendesk: Zendesk? = null
        private set
    val requests = mutableListOf<Request>()

    fun init(zendesk: Zendesk) {
        this.zendesk = zendesk
    }

    class Request(val subject: String?, val customFields: List<CustomField>, val requester: Identity?)
}
