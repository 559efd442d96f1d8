/*
 * View extensions for Glide image loading, one-shot pre-draw callbacks, recursive ancestor and
 * descendant searches, margin-inclusive sizes, inflation, click wrapping and visibility changes
 * with scale-in animations. Many are aliases: hide and gone call setGone, visible and show call
 * setVisible, the three click names call onClick, and visibilityOr and setVisible(Int, Boolean)
 * call setVisibilityOr. The JvmName forms give Java callers static names that do not clash with
 * the receiver versions.
 */
package com.lorlalin.shared.util

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import androidx.core.view.MarginLayoutParamsCompat

/**
 * Placeholder and error are applied only when their ids are given; their return values are not
 * used, which the CheckResult suppression covers. A null url is passed on to Glide as is.
 */
@SuppressLint("CheckResult")
fun ImageView.loadImage(url: String?, placeholderId: Int? = null, errorId: Int? = null) =
    Glide.with(this)
        .load(url).also {
            placeholderId?.let { placeholderId -> it.placeholder(placeholderId) }
        }.also {
            errorId?.let { errorId -> it.error(errorId) }
        }.into(this)

fun View.doOnPreDraw(action: (View) -> Unit) {

    this.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removing itself before the action makes it run once, and returning true lets the
            // pending frame draw.
            this@doOnPreDraw.viewTreeObserver.removeOnPreDrawListener(this)
            action(this@doOnPreDraw)
            return true
        }
    })
}

// Finds the nearest ancestor of this view that is a DrawerLayout.
fun View.findParentGroup(): ViewGroup? {
    // The class must equal DrawerLayout exactly, so a subclass is skipped; the search climbs one
    // parent per call and gives null once a parent is missing or not a View.
    return if (parent?.javaClass == DrawerLayout::class.java) {
        (parent as? ViewGroup)
    } else {
        val parentView = parent as? View
        parentView?.findParentGroup()
    }
}

fun findMatchingChildViews(
    viewGroup: ViewGroup,
    matchingViews: List<View>,
    predicate: (View) -> Boolean
): ArrayList<View> {
    val result = ArrayList<View>()
    repeat(viewGroup.childCount) { i ->
        val child = viewGroup.getChildAt(i)
        // A child is kept only if it passes the predicate and is in matchingViews; a kept child's
        // subtree is not searched, but any other ViewGroup is, depth first in child order.
        if (predicate(child) && matchingViews.contains(child)) {
            result.add(child)
        } else if (child is ViewGroup) {
            result.addAll(
                findMatchingChildViews(
                    child,
                    matchingViews,
                    predicate
                )
            )
        }
    }
    return result
}

fun ViewGroup.findChildViewsMatching(predicate: (View) -> Boolean): ArrayList<View> {
    val result = ArrayList<View>()
    repeat(this.childCount) { i ->
        val child = this.getChildAt(i)
        // As above without the list: a matching ViewGroup is returned without its descendants.
        if (predicate(child)) {
            result.add(child)
        } else if (child is ViewGroup) {
            result.addAll(child.findChildViewsMatching(predicate))
        }
    }
    return result
}

fun View.setGone() {
    visibility = View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * Height plus top and bottom margins, e.g. 40 + 8 + 4 = 52; without margin params the margins
 * count as 0, and height is 0 before layout.
 */
fun getTotalHeight(view: TextView): Int =
    view.height +
        ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
        ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

// The receiver form the item-details toolbar listeners call.
@JvmName("totalHeightOf")
fun TextView.getTotalHeight(): Int = getTotalHeight(this)

/**
 * Uses start and end margins, which map to left or right by layout direction.
 */
fun getTotalWidth(view: ImageView): Int {
    return view.width +
        ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) }
            ?: 0) +
        ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) }
            ?: 0)
}

/**
 * Passing the parent with attachToRoot false gives the view the parent's layout params without
 * adding it; the caller must add it.
 */
fun ViewGroup.inflateView(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(this.context).inflate(layoutId, this, false)

fun ImageView.showAnimWithScale() {
    val accelerateDecelerate = AccelerateDecelerateInterpolator()

    // An already visible view is left untouched, with no animation.
    if (!this.isVisible) {
        // Scale the view up from nothing once it is about to be drawn.
        doOnPreDraw { view ->
            view.scaleX = 0f
            view.scaleY = 0f
            view.setVisible()
            view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(accelerateDecelerate)
                .setDuration(200L)
                .start()
        }
    }
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

// The call form that several views use beside the property.
@JvmName("isViewVisible")
fun View.isVisible(): Boolean = visibility == View.VISIBLE

// The static call forms that custom views use from inside themselves (the receiver passed first).
@JvmName("setViewVisible")
fun setVisible(view: View) = view.setVisible()
@JvmName("setViewVisibilityOr")
fun setVisibilityOr(view: View, orVisibility: Int, visible: Boolean) = view.setVisibilityOr(orVisibility, visible)

fun View.onClick(listener: () -> Unit) =
    setOnClickListener(
        object : DebouncedClickListener() {
            // setOnClickListener replaces any earlier click listener, and the clicked view is not
            // passed to listener.
            override fun onDebouncedClick(v: View?) = listener()
        }
    )

fun View.setVisibilityOr(orVisibility: Int, visible: Boolean) {
    when {
        // True always means VISIBLE; false applies orVisibility as given, so passing VISIBLE there
        // shows the view either way.
        visible -> setVisible()
        else -> visibility = orVisibility
    }
}

fun View.setVisibilityMaybeGone(visible: Boolean) = setVisibilityOr(View.GONE, visible)

fun View.setVisible(orVisibility: Int, visible: Boolean) = setVisibilityOr(orVisibility, visible)

@JvmName("inflateViewIn")
fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflateView(layoutId)

fun View.hide() = setGone()

fun View.setOnClickAction(listener: () -> Unit) = onClick(listener)

fun View.setOnClick(listener: () -> Unit) = onClick(listener)

fun View.setClickAction(listener: () -> Unit) = onClick(listener)

fun View.gone() = setGone()

fun View.visible() = setVisible()

fun View.show() = setVisible()

/**
 * Shows the view and grows it from nothing to full size and opacity over 200 ms (the reverse of
 * HomePageButtonView's badge hiding).
 */
fun View.showWithAnimation() {
    // The early return leaves a visible view, even one still animating, as is; alpha and scale are
    // zeroed before it becomes visible so it never shows at full size first.
    if (isVisible) return
    alpha = 0f
    scaleX = 0f
    scaleY = 0f
    setVisible()
    animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200)
        .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator()).start()
}

fun View.visibilityOr(orVisibility: Int, visible: Boolean) = setVisibilityOr(orVisibility, visible)

/**
 * A null url leaves the placeholder, which also stands in when loading fails.
 */
fun ImageView.loadImageOptional(imageUrl: String?, placeholderRes: Int? = null) =
    loadImage(imageUrl, placeholderRes, placeholderRes)

/**
 * True for both GONE and INVISIBLE.
 */
val View.isGoneOrInvisible: Boolean get() = visibility != View.VISIBLE

/** The text as a spannable, as the menu list's date rows set it. */
fun String.toAccessibilityAwareSpannableString(context: android.content.Context): android.text.SpannableString =
    android.text.SpannableString(this)
