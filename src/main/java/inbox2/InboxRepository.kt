/*
 * Defines inbox access and an implementation that delegates reads and observation to an
 * InboxDataSource.
 */
package inbox2

import android.content.Context
import inbox.InboxDataSource
import inbox.InboxModel
import kotlinx.coroutines.flow.Flow

interface InboxRepository {

    suspend fun updateMessage(message: InboxModel, selected: Boolean): InboxModel?

    suspend fun getMessages(): List<InboxModel>

    fun observeMessages(): Flow<List<InboxModel>>

    class InboxRepositoryImpl(appContext: Context, private val dataSource: InboxDataSource): InboxRepository{
        // Ignores both message and selected: asks the data source to mark every message read and
        // always returns null, so callers get no updated model back.
        override suspend fun updateMessage(message: InboxModel, selected:
        Boolean
        ): InboxModel? {
            dataSource.markAllAsRead()
            return null
        }

        // Returns the data source's snapshot unchanged, so with InboxDataSourceImpl this is always
        // an empty list.
        override suspend fun getMessages(): List<InboxModel> {
            return dataSource.getMessages()
        }

        override fun observeMessages(): Flow<List<InboxModel>> {
            return dataSource.observeMessages()
        }


    }

}
