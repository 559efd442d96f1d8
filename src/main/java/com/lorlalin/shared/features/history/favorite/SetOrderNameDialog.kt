/*
 * Dialog for entering an order name of at most 30 characters. It reads the order id and an
 * optional existing name from its arguments, focuses the edit field and prefills it. On save, a
 * blank name shows an error; any other name is reported with the id to an OrderNameListener found
 * through AppHelpers.findListener, and then the dialog closes. Typing clears any shown error, and
 * cancel just dismisses.
 */
package com.lorlalin.shared.features.history.favorite

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.onClick

class SetOrderNameDialog : BaseDialogFragment() {

    /**
     * Implemented by the host that should receive the entered name; if no listener is found, the
     * name is dropped and the dialog still closes.
     */
    interface OrderNameListener {
        fun onOrderNameSet(orderId: Int, name: String)
    }

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: ViewHolder

    /**
     * Always null, since the dialog keeps no state beyond its arguments and views.
     */
    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    // ─── Lifecycle ───────────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ViewHolder(inflater.inflate(R.layout.dialog_add_order_name, container, false))

        binding.nameEdit?.requestFocus()

        // Pre-populate when editing an existing name
        arguments?.getString("ARG_ORDER_NAME", null)?.let { existingName ->
            binding.nameEdit?.setText(existingName)
            // Puts the cursor after the prefilled text, for example at index 5 for a
            // five-character name, so typing appends.
            binding.nameEdit?.setSelection(existingName.length)
        }

        // Caps the name at 30 characters; typing beyond that has no effect.
        binding.nameEdit?.filters = arrayOf(InputFilter.LengthFilter(30))

        binding.nameEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Clears the blank-name error as soon as the text changes.
                binding.nameInput?.setError(null)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btnSave?.onClick {
            // A missing field or null text becomes an empty string, which then counts as blank.
            val name = binding.nameEdit?.text?.toString().orEmpty()
            when {
                // isBlank also rejects whitespace-only input such as three spaces.
                name.isBlank() -> {
                    binding.nameInput?.error = getString(R.string.mgn_order_name_error)
                }
                else -> {
                    binding.nameInput?.error = null
                    // Bundle.getInt gives 0 when the key is absent; -1 is used only when there are
                    // no arguments at all.
                    val orderId = arguments?.getInt("ARG_ORDER_ID") ?: -1
                    // The listener is called before dismiss, so it receives the id and name while
                    // the dialog is still attached.
                    kotlinx.coroutines.channels.AppHelpers.findListener(this@SetOrderNameDialog, OrderNameListener::class.java)
                        ?.onOrderNameSet(orderId, name)
                    dismiss()
                }
            }
        }

        binding.btnCancel?.onClick {
            dismiss()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists: full width, with the height following
        // the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // ─── ViewHolder ──────────────────────────────────────────────────────────────

    private inner class ViewHolder(val root: View) {
        /**
         * Each view is found on first access after inflation and then cached.
         */
        val nameInput by lazy { root.findViewById<TextInputLayoutWithWarningView>(R.id.input_name) }
        val nameEdit  by lazy { root.findViewById<EditText?>(R.id.edit_name) }
        private val counter by lazy { root.findViewById<TextView?>(R.id.characters_counter) }
        val btnSave   by lazy { root.findViewById<TextView?>(R.id.btn_save) }
        val btnCancel by lazy { root.findViewById<TextView?>(R.id.btn_cancel) }
    }
}
