/*
 * Builds the permission prompt widget. It inflates a layout named by attribute, or the default
 * one, and finds its children lazily. Button clicks become Actions on a LiveData that observe
 * exposes, and render copies a ViewState into the views. Every child lookup can be null, so a
 * custom layout may leave out any of them, and the calls on it are then skipped.
 */
package com.lorlalin.shared.features.permissions

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.permissions.PermissionView.Action
import com.lorlalin.shared.features.permissions.PermissionView.ViewState
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import viewattrs.readLayoutResId

@SuppressLint("ViewConstructor")
internal class PermissionViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), PermissionView {

    private val holder: ViewHolder

    init {
        val layoutResId = readLayoutResId(attrs)
        // readLayoutResId returning null selects the default layout.
        val view = inflate(context, layoutResId ?: R.layout.view_allow_permission, this)
        holder = ViewHolder(view)

        // These lambdas read actions only on a click, after construction, so declaring actions
        // below this block still works.
        holder.btnAllow?.setOnClickAction {
            actions.value = Action.Allow
        }

        holder.btnDeny?.setOnClickAction {
            actions.value = Action.Deny
        }
    }

    /**
     * Observers attached through observe receive the button actions from here.
     */
    private val actions = SingleEventLiveData<Action>()

    override fun render(state: ViewState) {
        holder.title?.text = state.title
        holder.msg?.text = state.msg
        holder.img?.loadResource(state.imageResType, state.imageResId)
        holder.btnDeny?.setVisibilityOr(View.GONE, !state.isHideNegative)

        // A null title keeps the label that the layout already has.
        state.btnNegativeTitle?.let {
            holder.btnDeny?.text = it
        }
        state.btnPositiveTitle?.let {
            holder.btnAllow?.text = it
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<Action>) {
        actions.observe(owner, observer)
    }

    /**
     * Each lookup runs on first access against the inflated root, and a missing id stays null.
     */
    private class ViewHolder(val root: View) {
        val title: TextView? by lazy<TextView?> {
            root.findViewById(R.id.permission_title)
        }
        val msg: TextView? by lazy<TextView?> {
            root.findViewById(R.id.permission_msg)
        }
        val btnAllow: TextView? by lazy<TextView?> {
            root.findViewById(R.id.btn_allow)
        }
        val btnDeny: TextView? by lazy<TextView?> {
            root.findViewById(R.id.btn_not_allow)
        }
        val img: GraphicResourceView? by lazy<GraphicResourceView?> {
            root.findViewById(R.id.permission_img)
        }
    }
}
