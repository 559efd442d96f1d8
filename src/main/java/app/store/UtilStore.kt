/*
 * Exposes one shared ChannelHolder instance, typed with CoroutineUtils and Any.
 */
package app.store

import app.channels.ChannelHolder
import com.lorlalin.shared.util.CoroutineUtils

object UtilStore : ChannelHolder<CoroutineUtils, Any>()
