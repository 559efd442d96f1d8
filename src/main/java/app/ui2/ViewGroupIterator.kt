/*
 * Walks a ViewGroup's children by index. remove deletes the last returned child and steps back, so
 * the next child is not skipped.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(val group: ViewGroup) : MutableIterator<View> {

    var position: Int = 0

    override fun hasNext() = position < group.childCount

    override fun next(): View =
        group.getChildAt(position++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        group.removeViewAt(--position)
    }
}
