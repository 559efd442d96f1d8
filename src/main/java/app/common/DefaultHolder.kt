/*
 * Exposes one shared ChannelHolder instance typed with Any for both parameters.
 */
package app.common

import app.channels.ChannelHolder

object DefaultHolder: ChannelHolder<Any, Any>()
