package kotlinx.coroutines.channels

import inbox.InboxModel

/**
 * The app's shared helper functions, reached from many packages through this one name.
 */
class a_2 {

    companion object {

        /**
         * True while the inbox holds a message that has not been read, which is when the inbox
         * badge shows.
         */
        fun D(messages: List<InboxModel>): Boolean = messages.any { !it.isRead }
    }
}
