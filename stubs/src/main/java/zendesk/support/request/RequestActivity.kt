// Stand-in for the Zendesk Support SDK (zendesk.support, not served by Maven Central): show() files the ticket with
// Support (subject, custom fields, requester) and opens a screen that shows its subject.
package zendesk.support.request

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import zendesk.support.CustomField
import zendesk.support.Support

class RequestActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = Support.INSTANCE.requests.lastOrNull()?.subject })
    }

    class Builder internal constructor() {
        private var subject: String? = null
        private var customFields: List<CustomField> = emptyList()

        fun withRequestSubject(subject: String?) = apply { this.subject = subject }

        fun withCustomFields(customFields: List<CustomField>) = apply { this.customFields = customFields.toList() }

        fun show(context: Context) {
            val support = Support.INSTANCE
            support.requests.add(Support.Request(subject, customFields, support.zendesk?.identity))
            val intent = Intent(context, RequestActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
