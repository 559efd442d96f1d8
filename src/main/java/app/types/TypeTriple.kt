/*
 * Holds three untyped values filled by one of two constructors, so readers must cast them back.
 * The first constructor stores three views. The second stores a g_2, a list of arguments and an
 * optional outer TypeTriple.
 */
package app.types

import android.view.View
import android.widget.ImageView
import kotlin.reflect.jvm.internal.impl.descriptors.g_2

class TypeTriple {
    val first: Any
    val second: Any
    /**
     * The only nullable field, because outer may be null in the second constructor.
     */
    val third: Any?

    constructor(view: View, imageView: ImageView, otherView: View) {
        first = view
        second = imageView
        third = otherView
    }

    constructor(classifierDescriptor: g_2, arguments: List<*>, outer: TypeTriple?) {
        first = classifierDescriptor
        second = arguments
        third = outer
    }
}
