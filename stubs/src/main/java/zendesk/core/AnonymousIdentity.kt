// Stand-in for the Zendesk SDK core (zendesk.core, not served by Maven Central): a requester known by name and e-mail.
package zendesk.core

class AnonymousIdentity private constructor(val name: String?, val email: String?) : Identity {
    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withNameIdentifier(name: String?) = apply { this.name = name }

        fun withEmailIdentifier(email: String?) = apply { this.email = email }

        fun build(): Identity = AnonymousIdentity(name, email)
    }
}
