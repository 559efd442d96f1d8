// Stand-in for com.ethanhua:skeleton (not served by Maven Central): show() puts the skeleton layout in the view's place
// in its parent, hide() puts the view back. The shimmer is a drawing effect: its settings are taken and not drawn.
package com.ethanhua.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ViewSkeletonScreen(builder: Builder) : SkeletonScreen {
    private val view = builder.view
    private val layoutRes = builder.layoutRes
    private var skeleton: View? = null

    override fun show() {
        val parent = view.parent as? ViewGroup ?: return
        if (skeleton != null || layoutRes == 0) return
        val index = parent.indexOfChild(view)
        val placeholder = LayoutInflater.from(view.context).inflate(layoutRes, parent, false)
        parent.removeView(view)
        parent.addView(placeholder, index, view.layoutParams)
        skeleton = placeholder
    }

    override fun hide() {
        val placeholder = skeleton ?: return
        val parent = placeholder.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(placeholder)
        parent.removeView(placeholder)
        parent.addView(view, index, view.layoutParams)
        skeleton = null
    }

    class Builder(internal val view: View) {
        internal var layoutRes = 0

        fun load(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun shimmer(shimmer: Boolean) = this

        fun color(colorRes: Int) = this

        fun duration(millis: Int) = this

        fun angle(angle: Int) = this

        fun show() = ViewSkeletonScreen(this).also { it.show() }
    }
}
