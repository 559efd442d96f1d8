package app.dispatch

import app.viewmodel.StateRenderer

open class ListenerHolder<Model>  {
    /**
     * Subclasses iterate this list in place, so changing it during a render call throws.
     */
    val listeners: ArrayList<StateRenderer<Model>> = ArrayList()

    /** The same list under the name the views add their renderers by. */
    val renderers: ArrayList<StateRenderer<Model>> get() = listeners
}
