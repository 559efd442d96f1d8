/*
 * Custom toolbar that inflates a layout into itself and drives its own title, subtitle, navigation
 * and menu icon views rather than the built-in ones. Construction inflates first, then looks up
 * the children, then styles them from attributes. Title and navigation overrides route the
 * standard Toolbar calls to these views.
 */
package com.lorlalin.shared.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TintableCompoundDrawablesView
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

open class ToolbarSimple(
	context: Context,
	val attrs: AttributeSet?,
	defStyleAttr: Int,
	defStyleRes: Int
) : Toolbar(context, attrs, defStyleAttr) {

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.toolbarStyle, 0)

	// The layout has to be inflated before the child views below are looked up
	init {
		// This calls the open layoutResId during construction, so an override cannot use subclass
		// fields, which are still unset here.
		View.inflate(context, layoutResId, this)
	}

	private val navigationIcon: ImageView? = findViewById(R.id.back_arrow)
	private val customMenuIcon: ImageView? = findViewById(R.id.icon)

	val titleView: TextView? = findViewById(R.id.title)
	private val subtitleView: TextView? = findViewById(R.id.subtitle)

	@get:LayoutRes
	open val layoutResId: Int
		get() {
			return AttributeReader.readLayoutResId(this, attrs) ?: R.layout.view_toolbar_simple

		}

	init {
		titleView?.apply { text = title }
		// Each index is applied only if it is set, so unset attributes keep the inflated defaults.
		val typedArray = context.obtainStyledAttributes(attrs, ResultKt.toolbarSimpleStyleable, defStyleAttr, defStyleRes)
		if (typedArray.hasValue(3)) {
			val navIcon = typedArray.getDrawable(3)
			navigationIcon?.setImageDrawable(navIcon)
		}

		if (typedArray.hasValue(1)) {
			val startDrawable = typedArray.getDrawable(1)
			titleView?.run {
				// Relative order is start, top, end, bottom, so only the start drawable is
				// replaced and the other three are kept.
				val drawables = compoundDrawablesRelative
				setCompoundDrawablesRelativeWithIntrinsicBounds(
					startDrawable,
					drawables[1],
					drawables[2],
					drawables[3]
					)
			}
		}

		if (typedArray.hasValue(0)) {
			val drawablePadding = typedArray.getDimensionPixelSize(0, 0)
			titleView?.compoundDrawablePadding = drawablePadding
		}

		if (typedArray.hasValue(2)) {
			val tint = typedArray.getColorStateList(2)
			val tintTarget = titleView!!
			// Below N, the tint applies only if the view implements the AppCompat interface.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tintTarget.compoundDrawableTintList = tint
			} else if (tintTarget is TintableCompoundDrawablesView) {
				tintTarget.setSupportCompoundDrawablesTintList(tint)
			}
		}

		if (typedArray.hasValue(4)) {
			// This runs after index 3, so the preset wins over a custom drawable; values other
			// than 0 or 1 change nothing.
			when (typedArray.getInteger(4, 0)) {
				0 -> navigationIcon?.setImageResource(R.drawable.ic_toolbar_arrow_back_24dp)
				1 -> navigationIcon?.setImageResource(R.drawable.ic_close_24dp)
			}
		}

		if (typedArray.hasValue(5)) {
			val customMenuIconDrawable = typedArray.getDrawable(5)
			customMenuIconDrawable?.let {
				customMenuIcon?.setImageDrawable(it)
				customMenuIcon?.setVisible()
			}
		} else {
			// An absent attribute hides the icon but keeps its space; a set attribute that yields
			// a null drawable changes nothing.
			customMenuIcon?.visibility = View.INVISIBLE
		}

		if (typedArray.hasValue(6)) {
			val navigationIconVisible = typedArray.getBoolean(6, true)
			navigationIcon?.setVisibilityOr(View.GONE, navigationIconVisible)
		}

		typedArray.recycle()
	}

	open fun setCollapsed(collapsed: Boolean) {
		titleView?.gravity = if (collapsed) Gravity.START else Gravity.CENTER
	}

	fun setCustomMenuIconDrawable(drawable: Drawable?) {
		customMenuIcon?.setImageDrawable(drawable)
	}

	fun setCustomMenuIconOnClickListener(clickListener: (() -> Unit)?) {
		if (clickListener != null) {
			customMenuIcon?.setClickAction(clickListener)
		} else {
			customMenuIcon?.setOnClickListener(null)
		}
	}

	fun setCustomNavigationIconDrawable(drawable: Drawable?) {
		navigationIcon?.setImageDrawable(drawable)
	}

	/**
	 * Puts the listener on the custom arrow, not the Toolbar's own button, and passes the arrow as
	 * the clicked view; null clears it.
	 */
	override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
		if (listener != null) {
			navigationIcon?.let { navIcon ->
				navIcon.setClickAction { listener.onClick(navigationIcon) }
			}
		} else {
			navigationIcon?.setOnClickListener(null)
		}
	}

	fun setSubTitleText(text: CharSequence) {
		subtitleView?.text = text
		// Setting any text, even empty, also makes the subtitle visible.
		subtitleView?.setVisible()
	}

	override fun setTitle(resId: Int) {
		// Writes to the custom title view, not the Toolbar's own title.
		titleView?.setText(resId)
	}

	open fun setTitleText(text: CharSequence) {
		// toString drops any spans, so styled text shows as plain.
		titleView?.text = text.toString()
	}
}
