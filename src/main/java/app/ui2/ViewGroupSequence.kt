/*
 * Presents a ViewGroup's children as a Sequence; each iteration starts at index zero.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup

class ViewGroupSequence(val viewGroup: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> = ViewGroupIterator(viewGroup)
}
