package com.lorlalin.shared.features.order.details_v2

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.toolbar.ToolbarView

class ToolbarScrollListener(
    private val scrollView: NestedScrollView,
    private val scrollBounds: Rect,
    private val fragment: MenuItemDetailsFragmentPlainV2,
    private val toolbar: ToolbarView.ToolbarViewImpl
) : View.OnScrollChangeListener {

    // Get the scroll bounds of the nested scroll within the item modification view
    // if not fully visible it means the user has scrolled the view
    override fun onScrollChange(p0: View?, p1: Int, p2: Int, p3: Int, p4: Int) {
        // The rect is reused, so it is refreshed from the scroll view's current hit rect on each
        // scroll.
        scrollView.getHitRect(scrollBounds)

        // get name text view
        val binding = fragment.binding

        // check to see if item name is visible/scrolled
        fragment.isDirty = !binding.name!!.getLocalVisibleRect(scrollBounds)

        // update toolbar
        val text = if (fragment.isDirty)
            fragment.pendingText
        else
            scrollView.context?.getString(R.string.mgn_item_modification_customize) ?: ""

        toolbar.render(ToolbarView.Model(titleMsg = text))
    }
}
