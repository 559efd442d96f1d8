// Stand-in for the Zendesk Support SDK (zendesk.support, not served by Maven Central): lists the subjects of the
// tickets that Support keeps.
package zendesk.support.requestlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import zendesk.support.Support

class RequestListActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = Support.INSTANCE.requests.joinToString("\n") { it.subject.orEmpty() } })
    }

    class Builder internal constructor() {
        fun show(context: Context) {
            val intent = Intent(context, RequestListActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
