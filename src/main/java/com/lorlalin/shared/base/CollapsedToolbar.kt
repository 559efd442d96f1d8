/*
 * Toolbar variant with its own layout that, when collapsed, swaps the regular title for a second
 * title kept in sync.
 */
package com.lorlalin.shared.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setVisibilityOr

class CollapsedToolbar(context: Context, attrs: AttributeSet?) : ToolbarSimple(context, attrs, R.attr.toolbarStyle, 0) {

	private val collapsedTitle: TextView? = findViewById(R.id.title_collapsed)

	/**
	 * Overrides the base realignment; the two titles get opposite flags, so they switch together.
	 */
	override fun setCollapsed(collapsed: Boolean) {
		titleView?.setVisibilityOr(View.GONE, collapsed.not())
		collapsedTitle?.setVisibilityOr(View.GONE, collapsed)
	}

	override val layoutResId: Int
		get() = R.layout.view_collapsed_toolbar

	override fun setTitleText(text: CharSequence) {
		super.setTitleText(text)
		collapsedTitle?.text = text.toString()
	}
}
