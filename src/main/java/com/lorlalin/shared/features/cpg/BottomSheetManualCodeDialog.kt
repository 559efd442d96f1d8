/*
 * Bottom-sheet dialog for typing a code by hand and passing it to codeSubmitListener; it has no
 * view model. onCreateView inflates the layout into a ViewHolder, sends both the add button and
 * the keyboard Done action to submitCode, and makes the collapse button hide the keyboard and
 * dismiss. submitCode hides the soft keyboard, dismisses, hands the text to the listener and then
 * clears the field.
 */
package com.lorlalin.shared.features.cpg

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.setOnClickAction
import kotlinx.coroutines.channels.hideKeyboard
import utils.ActivityUtils

class BottomSheetManualCodeDialog : BaseBottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewHolder
    /**
     * If nothing is set, submitCode still dismisses the dialog but the code goes nowhere.
     */
    var codeSubmitListener: OnCodeSubmitListener? = null

    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.FloatingDialogStyle
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ViewHolder(inflater.inflate(R.layout.dialog_scan_manually, container, false))

        binding.addCodeButton?.let { view ->
            view.setOnClickAction { submitCode() }
        }
        binding.collapseButton?.let { view ->
            view.setOnClickAction {
                binding.inputCodeView?.hideKeyboard()
                dismiss()
            }
        }
        binding.inputCodeView?.run {
            requestFocus()
            // Only IME_ACTION_DONE is consumed; returning false leaves every other action to the
            // default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode()
                    true
                } else false
            }
        }
        return binding.rootView
    }

    private fun submitCode() {
        binding.inputCodeView?.run {
            // The keyboard is hidden only while the activity is alive; requireActivity throws if
            // the fragment is already detached.
            if (ActivityUtils.isActivityAlive(requireActivity())) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
                    it.hideSoftInputFromWindow(
                        windowToken,
                        0
                    )
                }
            }
        }
        dismiss()
        // The text is read after dismiss but before the field is cleared, so the listener gets
        // what was typed; toString gives a non-null string even though the parameter is nullable.
        codeSubmitListener?.onCodeEntered(binding.inputCodeView?.text.toString())
        binding.inputCodeView?.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachLayoutListener(view, null, keepExpanded = true, animate = false)
    }

    /**
     * Each view is found by id on first access and then cached; a missing id yields null, hence
     * the safe calls on every use.
     */
    private class ViewHolder(root: View) {
        val rootView = root
        val inputCodeView: TextInputEditText? by lazy {
            rootView.findViewById<TextInputEditText>(
                R.id.edit_code
            )
        }
        val addCodeButton: View? by lazy {
            rootView.findViewById<View>(R.id.btn_add_code)
        }
        val collapseButton: View? by lazy {
            rootView.findViewById<View>(R.id.btn_collapse)
        }
    }

    interface OnCodeSubmitListener {
        fun onCodeEntered(code: String?)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
