/*
 * Declares five no-argument actions that a callback receiver must implement.
 */
package app.callbacks

interface ActionCallbacks {
    fun open()
    fun clear()
    fun reset()
    fun close()
    fun dismiss()
}
