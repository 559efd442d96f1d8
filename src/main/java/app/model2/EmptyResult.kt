/*
 * Single shared channel holder instance, typed on Any for both parameters.
 */
package app.model2

import app.channels.ChannelHolder

object EmptyResult : ChannelHolder<Any, Any>()
