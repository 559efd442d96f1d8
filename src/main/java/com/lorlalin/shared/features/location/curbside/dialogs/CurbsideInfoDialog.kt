/*
 * Collects a car plate, make and colour, and other details for curbside pickup in a frameless
 * dialog, following an event, state and effect loop. User actions go to the view model as
 * CurbsideDialogEvent values. Its viewState LiveData redraws the fields, loading indicator and
 * labels, and its effects LiveData shows field errors, opens the instructions sheet or delivers
 * the saved data. The host is reached through CurbsideInfoListener: onSubmit after a successful
 * save, and onCancelled2 when the dialog closes without one. The arguments need "restaurant_id",
 * and "curbside_data" may also be given.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.util.onClick
import theme.dialogTheme
import com.lorlalin.shared.util.setVisibilityOr

class CurbsideInfoDialog : BaseDialogFragment() {
    companion object {
        const val UNSET = 0
    }

    /**
     * The viewModels delegate scopes this to the fragment, so it outlives configuration changes,
     * and CurbsideDialogViewModelFactory builds it on first access.
     */
    private val curbsideInfoViewModel: CurbsideInfoViewModel by viewModels {
        CurbsideDialogViewModelFactory()
    }

    /**
     * Assigned in onCreateView, so render and handleEffect work only because their observers are
     * registered later, in onViewCreated.
     */
    private lateinit var binding: CurbsideInfoDialogViewHolder
    /**
     * Becomes true only on OnCurbsideDataAddedEffect; onDismiss reads it to tell a submit from a
     * cancel, because the dismiss() in the submit path also triggers onDismiss.
     */
    var submitted = false

    interface CurbsideInfoListener {
        fun onSubmit(curbsideData: CurbsideData)
        fun onCancelled2()
    }

    override val viewModel: CurbsideInfoViewModel get() = curbsideInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentActivity = requireActivity()
        // The style has to be set in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NO_FRAME, dialogTheme(fragmentActivity))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_curbside_info, container, false)!!
        binding = CurbsideInfoDialogViewHolder(rootView)
        // This button does not close the dialog: the view model answers DismissEvent with
        // DismissEffect, which handleEffect turns into opening the instructions sheet.
        binding.btnHowCurbsideWorks?.onClick {
            curbsideInfoViewModel.handleEvent(CurbsideDialogEvent.DismissEvent)
        }
        // Each field's watcher clears that field's error on any edit, so an error shown by
        // handleEffect disappears as soon as the user types there.
        binding.inputCarPlateNumber?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

            override fun afterTextChanged(status: Editable?) {
                binding.inputCarPlateNumber?.isErrorEnabled = false
                binding.inputCarPlateNumber?.error = null
            }
        })
        binding.inputMakeAndColor?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

            override fun afterTextChanged(status: Editable?) {
                binding.inputMakeAndColor?.isErrorEnabled = false
                binding.inputMakeAndColor?.error = null
            }
        })
        binding.inputOtherDetails?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

            override fun afterTextChanged(status: Editable?) {
                binding.inputOtherDetails?.isErrorEnabled = false
                binding.inputOtherDetails?.error = null
            }
        })
        // Validation happens in the view model; this only forwards the three raw strings, and the
        // outcome comes back as an effect.
        binding.btnOk?.onClick { // Submit
            val carPlateNumberStr = binding.inputCarPlateNumber?.editText?.text.toString()
            val carMakeAndColorStr = binding.inputMakeAndColor?.editText?.text.toString()
            val otherDetailsStr = binding.inputOtherDetails?.editText?.text.toString()
            curbsideInfoViewModel.handleEvent(CurbsideDialogEvent.OnApplyCurbsideInfoEvent(
                carPlateNumberStr, carMakeAndColorStr, otherDetailsStr))
        }
        // Closing from the toolbar leaves submitted false, so onDismiss reports a cancellation.
        binding.toolbar?.setNavigationOnClickListener {
            dismiss()
        }
        // getInt yields -1 when the key is absent, so missing arguments or a missing id abort view
        // creation with IllegalArgumentException.
        val restaurantId = arguments?.getInt("restaurant_id", -1)
        if(restaurantId == null || restaurantId == -1) {
            throw IllegalArgumentException("Invalid value for restaurant id")
        }
        // The saved data may be null and is passed unchanged, with the restaurant id, in the
        // InitialEvent that is sent each time the view is created.
        var curbsideData = arguments?.getParcelable<CurbsideData>("curbside_data")
        curbsideInfoViewModel.handleEvent(CurbsideDialogEvent.InitialEvent(restaurantId, curbsideData))

        return binding.getRootView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Report a cancellation to the listener when the dialog is closed without submitting.
        if (submitted == false) {
            // When findListener yields null, the cancellation simply goes unreported.
            val accessCodeListener =
                kotlinx.coroutines.channels.AppHelpers.findListener(this, CurbsideInfoListener::class.java)
            accessCodeListener?.onCancelled2()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Set up an observer on the state of related to VIEW. The observer is called when the
        * livedata (in this case the view state) is set with a new value. */
        curbsideInfoViewModel.viewState.observe(viewLifecycleOwner) { render(it) }

        /* Set up an observer on the state of related to ACTIONS. The observer is called when the
        * livedata (in this case the effects) is set with a new value. */
        curbsideInfoViewModel.effects.observe(viewLifecycleOwner) { handleEffect(it) }
    }

    /**
     * Applies the whole state on each emission. A field's text is replaced only when it differs,
     * so a re-render does not move the cursor or fire the watchers, which would clear a shown
     * error. For example, a field showing "AB12" with state "AB12" is left alone.
     */
    private fun render(state: CurbsideInfoDialogViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
        binding.apply {
            inputCarPlateNumber?.apply {
                // Without an EditText the let gives null, the check is false and nothing is set.
                if (editText?.text?.let { it.toString() != state.carPlateNumber } == true) {
                    editText?.setText(state.carPlateNumber)
                }
            }
            inputMakeAndColor?.apply {
                if (editText?.text?.let { it.toString() != state.makeAndColor } == true) {
                    editText?.setText(state.makeAndColor)
                }
            }
            inputOtherDetails?.apply {
                if (editText?.text?.let { it.toString() != state.otherDetails } == true) {
                    editText?.setText(state.otherDetails)
                }
            }
            val customerName = state.customerName
            // The hint is formatted only with a non-empty name; otherwise the layout's own text
            // stays.
            if (!customerName.isNullOrEmpty()) {
                curbsideInfoMsg?.text =
                    getString(R.string.mgn_curbside_info_top_hint_msg).format(
                        customerName
                    )
            }
            // Each optional label's visibility follows the negated required flag, with GONE as the
            // other visibility.
            optionalLabelForInputCarPlateNumber?.setVisibilityOr(
                View.GONE, !state.isCarPlateNumberRequired
            )
            optionalLabelForInputMakeAndColor?.setVisibilityOr(
                View.GONE, !state.isMakeAndColorRequired
            )
        }
    }

    /**
     * Submitted data goes to the CurbsideInfoListener (parent fragment or activity) and closes the
     * dialog; a field that fails the view model's checks shows its error; "how it works" opens the
     * instructions sheet.
     */
    private fun handleEffect(effect: Any?) {
        // Effects arrive as Any?; anything unmatched, null included, is ignored. Error effects
        // only set text under a field, and that field's watcher clears it on the next edit.
        when (effect) {
            is CurbsideDialogEffect.OnCurbsideDataAddedEffect -> {
                // Set before dismiss() so that the onDismiss it triggers skips onCancelled2.
                submitted = true
                kotlinx.coroutines.channels.AppHelpers.findListener(this, CurbsideInfoListener::class.java)
                    ?.onSubmit(effect.curbsideData)
                dismiss()
            }
            CurbsideDialogEffect.PlateNumberRequired ->
                binding.inputCarPlateNumber?.error = getString(R.string.curbside_plate_number_required)
            CurbsideDialogEffect.MakeAndColorRequired ->
                binding.inputMakeAndColor?.error = getString(R.string.curbside_make_and_color_required)
            CurbsideDialogEffect.OtherDetailsTooShort ->
                binding.inputOtherDetails?.error = getString(R.string.curbside_other_details_too_short)
            // The all-fields-empty error is shown under the other-details field.
            CurbsideDialogEffect.OptionalFieldsEmpty ->
                binding.inputOtherDetails?.error = getString(R.string.mgn_curbside_info_dialog_all_fields_empty_error)
            // Uses childFragmentManager, so the sheet belongs to this dialog, which is not
            // dismissed here.
            CurbsideDialogEffect.DismissEffect ->
                CurbsideInstructionsDialog().show(childFragmentManager, "CurbsideInstructionsDialog")
        }
    }

    /**
     * Each view is found on first access and then cached. findViewById gives null for an id
     * missing from the layout, and the callers' ?. then skips that view.
     */
    class CurbsideInfoDialogViewHolder(private val rootView: View) {
        val toolbar: ToolbarSimple? by lazy { rootView.findViewById<ToolbarSimple>(R.id.toolbar) }
        val curbsideInfoMsg: TextView? by lazy { rootView.findViewById<TextView>(R.id.curbside_info_message) }
        val inputCarPlateNumber: TextInputLayout? by lazy { rootView.findViewById<TextInputLayout?>(R.id.input_car_plate_number) }
        val inputMakeAndColor: TextInputLayout? by lazy { rootView.findViewById<TextInputLayout?>(R.id.input_make_and_color) }
        val inputOtherDetails: TextInputLayout? by lazy { rootView.findViewById<TextInputLayout?>(R.id.input_other_details) }
        val btnHowCurbsideWorks: View? by lazy { rootView.findViewById<View?>(R.id.btn_how_curbside_works) }
        val optionalLabelForInputMakeAndColor: View? by lazy { rootView.findViewById<View>(R.id.optional_label_for_input_make_and_color) }
        val optionalLabelForInputCarPlateNumber: View? by lazy { rootView.findViewById<View>(R.id.optional_label_for_input_car_plate_number) }
        val btnOk: View? by lazy { rootView.findViewById<View?>(R.id.btn_ok) }

        fun getRootView() = rootView
    }
}
