/*
 * Inbox data source that yields no messages: the observed flow completes without emitting, the
 * snapshot is empty and marking read does nothing.
 */
package inbox2

import com.lorlalin.shared.app.settings.AppSettings
import inbox.InboxDataSource
import inbox.InboxModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class InboxDataSourceImpl(
    settings: AppSettings
) : InboxDataSource {

    private val messages: Flow<List<InboxModel>>

    init {
        settings.isInboxEnabled
        // With no arguments flowOf builds an empty flow, so collectors finish at once without
        // receiving any list.
        messages = flowOf<List<InboxModel>>()
    }

    override fun observeMessages(): Flow<List<InboxModel>> {
        return messages
    }

    override fun getMessages(): List<InboxModel> {
        return emptyList()
    }

    override fun markAllAsRead() {
        return
    }
}
