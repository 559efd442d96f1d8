/*
 * Holds one inbox message: its text, an availability window, read and dismissal state, send time,
 * an optional JSON payload and an image URL, all defaulted.
 */
package inbox

import org.joda.time.DateTime
import org.json.JSONObject
import java.net.URL

data class InboxModel(

        val id: Int = 0,
        val title: String? = null,
        val subtitle: String? = null,
        val availableFrom: DateTime? = null,
        val availableTo: DateTime? = null,
        val dismissedAt: DateTime? = null,
        val isRead: Boolean = false,
        val sentAt: DateTime? = null,
        val data: JSONObject? = null,
        val imagePath: URL? = null

)
