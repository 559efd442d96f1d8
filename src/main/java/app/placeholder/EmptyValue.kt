/*
 * A single shared ChannelHolder instance typed Any, Any that adds no members.
 */
package app.placeholder

import app.channels.ChannelHolder

object EmptyValue : ChannelHolder<Any, Any>() {

}
