/*
 * Reads inbox messages once or as a stream, and marks them all read.
 */
package inbox

import kotlinx.coroutines.flow.Flow

interface InboxDataSource {

    fun getMessages(): List<InboxModel>
    fun observeMessages(): Flow<List<InboxModel>>
    fun markAllAsRead()

}
