// Stand-in for com.ethanhua:skeleton (not served by Maven Central): entry point that binds a skeleton to a list or view.
package com.ethanhua.skeleton

import android.view.View
import androidx.recyclerview.widget.RecyclerView

object Skeleton {
    @JvmStatic
    fun bind(recyclerView: RecyclerView) = RecyclerViewSkeletonScreen.Builder(recyclerView)

    @JvmStatic
    fun bind(view: View) = ViewSkeletonScreen.Builder(view)
}
