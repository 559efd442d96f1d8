package app.support

import app.channels.ChannelHolder
import com.lorlalin.shared.util.CollectionsUtil

/**
 * Singleton ChannelHolder typed on CollectionsUtil and Any; its init runs once, on first access to
 * the object.
 */
object UncaughtExceptionHolder : ChannelHolder<
        CollectionsUtil,
        Any,
        >() {
    init {
        Thread.getDefaultUncaughtExceptionHandler()
    }
}
