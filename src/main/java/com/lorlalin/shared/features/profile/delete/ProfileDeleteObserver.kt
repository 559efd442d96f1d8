package com.lorlalin.shared.features.profile.delete

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.signup.SignUpClickListener
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseFragment

/**
 * Shared observer: [kind] selects which screen handles the value, [target] is that screen's owner.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
class ProfileDeleteObserver(val kind: Int, val target: Any) : Observer<Any?> {
    /**
     * kind picks the branch and fixes the types: target and value must match that branch's casts,
     * or the cast throws. Kinds 1 and 3 to 10 have their own branch; BaseActivity, BaseFragment and the
     * delete-profile controller observe their view effects themselves.
     */
    override fun onChanged(value: Any?) {
        when (this.kind) {
            3 -> {
                val fragment = this.target as SignUpFragment
                val state = value as SignUpViewState2?
                if (state != null) {
                    if (state.isLoading) fragment.showLoading() else fragment.hideLoading()
                    // These bindings are nullable, so the safe call skips layouts that lack the
                    // view. INVISIBLE keeps its layout space.
                    fragment.binding.backButton?.visibility =
                        if (!state.isBackVisible) View.INVISIBLE else View.VISIBLE
                    val actionButton: TextView = fragment.binding.actionButton
                    val isActionEnabled = state.isActionEnabled
                    actionButton.isEnabled = isActionEnabled
                    fragment.binding.actionIcon?.isEnabled = isActionEnabled
                    fragment.binding.actionButton.text = fragment.getString(state.actionTextRes)
                    // The footer text is only set, never cleared, so it keeps its old text when
                    // the label is not shown.
                    if (state.isLoginLabelShown) {
                        fragment.binding.footerTextView?.text = fragment.getString(R.string.mgn_label_log_in)
                    }
                    // This runs after the general settings and overrides them. A completed result
                    // forces the button on, recolours it and relabels it "close", whatever
                    // isActionEnabled says.
                    if (state.result.isCompleted) {
                        fragment.binding.actionButton.isEnabled = true
                        val button: View = fragment.binding.actionButton
                        button.backgroundTintList = ColorStateList.valueOf(
                            ResourcesCompat.getColor(fragment.resources, R.color.color_close_button, null)
                        )
                        fragment.binding.actionButton.text = fragment.getString(R.string.mgn_label_close)
                        // This replaces the click listener. Nothing in this observer puts the
                        // previous one back.
                        fragment.binding.actionButton.setOnClickListener(SignUpClickListener(fragment, 1))
                    }
                }
            }
        }
    }
}
