package app.dispatch

import app.viewmodel.StateRenderer

open class ListenerHolder<Model>  {
    /**
     * Subclasses iterate this list in place, so changing it during a render call throws.
     */
    val listeners: ArrayList<StateRenderer<Model>> = ArrayList()
}
