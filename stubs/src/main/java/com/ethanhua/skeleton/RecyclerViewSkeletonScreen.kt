// Stand-in for com.ethanhua:skeleton (not served by Maven Central): show() gives the list an adapter of `count` rows of
// the skeleton layout, hide() puts the real adapter back. The shimmer is a drawing effect: its settings are taken and not drawn.
package com.ethanhua.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewSkeletonScreen(builder: Builder) : SkeletonScreen {
    private val recyclerView = builder.recyclerView
    private val actualAdapter = builder.actualAdapter
    private val skeletonAdapter = SkeletonAdapter(builder.itemResId, builder.itemCount)

    override fun show() {
        recyclerView?.adapter = skeletonAdapter
    }

    override fun hide() {
        recyclerView?.adapter = actualAdapter
    }

    class Builder(internal val recyclerView: RecyclerView?) {
        internal var actualAdapter: RecyclerView.Adapter<*>? = null
        internal var itemCount = 10
        internal var itemResId = 0

        fun adapter(adapter: RecyclerView.Adapter<*>?) = apply { actualAdapter = adapter }

        fun count(count: Int) = apply { itemCount = count }

        fun load(layoutRes: Int) = apply { itemResId = layoutRes }

        fun shimmer(shimmer: Boolean) = this

        fun color(colorRes: Int) = this

        fun duration(millis: Int) = this

        fun angle(angle: Int) = this

        fun show() = RecyclerViewSkeletonScreen(this).also { it.show() }
    }

    private class SkeletonAdapter(private val layoutRes: Int, private val count: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                if (layoutRes != 0) LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) else View(parent.context)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = count
    }
}
