/*
 * Hosts the confirm-location dialog. onCreate builds a controller around the view model.
 * onViewCreated then ties the view model's effects and state, the controller's inputs and the
 * view's events to the view lifecycle, and sends Initialize with the flow data read from the
 * arguments. Outputs come back through handleOutput, which shows an error or no-internet dialog,
 * or passes the location to a Callback found from this fragment and then dismisses.
 */
package com.lorlalin.shared.features.location.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.help.contact.SwitchObserver
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import kotlinx.coroutines.channels.AppHelpers
import kotlinx.parcelize.Parcelize

class ConfirmLocationDialogFragment : BaseDialogFragment() {

    /**
     * The factory receives this fragment, and viewModels scopes the view model to it.
     */
    override val viewModel: ConfirmLocationViewModel by viewModels {
        ConfirmLocationViewModelFactory(this)
    }

    private val flowData: ConfirmLocationFlowData by lazy {
        // Missing arguments or a missing key give null, so requireNotNull throws, and a FlowData
        // of another type fails the cast.
        requireNotNull(arguments?.getParcelable<FlowData>("extra_flow_data") as ConfirmLocationFlowData?)
    }

    /**
     * Set in onCreate, which runs before onViewCreated uses it.
     */
    private lateinit var controller: ConfirmLocationControllerImpl

    //region Overridden methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Controller outputs call back into this fragment through the reference to handleOutput.
        controller = ConfirmLocationControllerImpl(viewModel, object : OutputHandlerProvider {
            override val outputHandler: (ConfirmLocationDialogOutput) -> Unit = ::handleOutput
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_confirm_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the found view is not a ConfirmLocationView this is null, and every view call below
        // is skipped.
        val confirmLocationView = view.findViewById<View>(R.id.confirm_location_view) as? ConfirmLocationView
        confirmLocationView?.setFragmentManager(childFragmentManager)

        controller.run {
            // Observers bound to viewLifecycleOwner are removed when the view is destroyed and
            // added again on each onViewCreated.
            viewModel.effects.observe(viewLifecycleOwner, SwitchObserver(3, ConfirmLocationControllerEffectHandler(this, confirmLocationView)))
            viewModel.viewState.observe(viewLifecycleOwner, SwitchObserver(4, ConfirmLocationControllerStateHandler(confirmLocationView)))
            inputs.observe(viewLifecycleOwner, SwitchObserver(1, ConfirmLocationControllerInitHandler(this)))

            // Clicks and MapReady from the view go to a ConfirmLocationViewObserver built on the
            // controller.
            confirmLocationView?.observe(viewLifecycleOwner, ConfirmLocationViewObserver(this))
        }

        // Sent after every observer is attached, and sent again each time the view is recreated.
        controller.input(ConfirmLocationInput.Initialize(flowData))
    }

    //endregion

    //region Private methods

    private fun handleOutput(output: ConfirmLocationDialogOutput) {
        when (output) {
            is ConfirmLocationDialogOutput.ShowError -> {
                showMessageDialog(
                        IconType.WARNING,
                        output.message,
                        getString(R.string.mgn_label_ok),
                        null)
            }
            ConfirmLocationDialogOutput.Cancelled -> {
                showNoInternetDialog()
            }
            is ConfirmLocationDialogOutput.ConfirmLocationOutput -> {
                // When no listener is found the location is dropped, but the dialog is still
                // dismissed.
                val callback = AppHelpers.findListener(this, Callback::class.java)
                callback?.onLocationSelected(output.location)
                dismiss()
            }
            is ConfirmLocationDialogOutput.FindLocationOutput -> {
                val callback = AppHelpers.findListener(this, Callback::class.java)
                callback?.onLocationConfirmed(output.location)
                dismiss()
            }
        }
    }

    //endregion

    //region Nested Type - Callback

    interface Callback {

        fun onLocationSelected(location: Location)

        fun onLocationConfirmed(location: Location)

    }

    //endregion

    //region Nested Types - ConfirmLocationFlowData

    sealed class ConfirmLocationFlowData : FlowData {

        /**
         * Parcelize makes it Parcelable, so it can travel in the arguments under extra_flow_data.
         */
        @Parcelize
        data class ShowPredefinedLocationFlowData(val location: Location) : ConfirmLocationFlowData()

    }

    //endregion

}
