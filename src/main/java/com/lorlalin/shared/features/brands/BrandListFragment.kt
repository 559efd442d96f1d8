/*
 * Hosts the brand list screen by building a BrandListBinding that joins the view model store, a
 * view transformer and a handler that turns each BrandEffect into navigation, a dialog or a toast.
 * The binding is created in onCreate and bound to the view only in onViewCreated, using the view
 * lifecycle owner, so that order must hold. Back presses and codes returned from the
 * add-access-code dialog both go back into the same binding as AccessCodeEvent inputs. The back
 * callback is attached only while the fragment is resumed.
 */
package com.lorlalin.shared.features.brands

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import extensions.toBundle
import app.wiring.DefaultBinder
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.features.access_codes.add.AccessCodesFlowData
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.findNavController

class BrandListFragment : BaseFragment(), AddAccessCodeDialog.AccessCodesListener {

    /**
     * The NavigateBack effect opens AddAccessCodeDialog as a child of this fragment, and the codes
     * it returns are fed back to the binding here.
     */
    override fun onAccessCodesAdded(codes: List<AccessCode>) {
        controller.accessCodeInput(AccessCodeEvent.OnAccessCodeAddedEvent(codes))
    }

    /**
     * The view model is scoped to this fragment and built by the factory on first access, which
     * happens in onCreate when the binding is constructed.
     */
    private val brandListViewModel by viewModels<BrandListViewModel2> {
        BrandListViewModelFactory(this)
    }

    override val viewModel: BaseViewModel<*, *, *>?
        get() = brandListViewModel

    /**
     * Set in onCreate; the back callback and onAccessCodesAdded would throw if they ran before
     * that.
     */
    private lateinit var controller: BrandListBinding
    lateinit var brandListView: BrandListViewImpl

    lateinit var flowData: BrandListFlowData

    private val dialogListener = DialogListener()

    /**
     * Enabled from construction, so while it is registered a back press sends Cancel to the
     * binding and does not pop the screen directly.
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            controller.accessCodeInput(AccessCodeEvent.Cancel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or the key is absent, both flags are false, so
        // ProceedWithSelectedBrand later navigates up instead of entering the order flow.
        flowData = arguments?.getParcelable("extra_flow_data") ?: BrandListFlowData()
        val localizedMeasureFormatter = SharedApplication.INSTANCE.appComponent.utils
        // The transformer is given the flow data, so how the view state is built can depend on
        // these flags.
        controller = BrandListBinding(
                store = brandListViewModel,
                transformer = BrandListViewTransformer(resources, localizedMeasureFormatter, flowData)
        ) { output ->
            when (output) {
                is BrandEffect.ProceedWithSelectedBrand ->
                    if (flowData.proceedWithOrderFlow) {
                        // A brand with exactly one location skips location selection and goes
                        // straight to the delivery type. A brand with three locations goes to
                        // SelectLocationFlowData.
                        if (output.selectedBrand.locations.size == 1) {
                            // This local shadows the fragment's flowData field inside this branch
                            // only.
                            val flowData = MainFlowData.ShowOrderDeliveryTypeFlowData(null)
                            router.navigate(
                                    navigator, NavigationRequest(
                                    MainFlowData.ShowOrderDeliveryTypeFlowData::class.java,
                                    flowData,
                                    NavigationFlags.DefaultFlags
                            )
                            )

                        } else {
                            router.navigate(
                                    navigator, NavigationRequest(
                                    SelectLocationFlowData::class.java,
                                    null,
                                    NavigationFlags.DefaultFlags
                            )
                            )
                        }
                    } else {
                        // When proceedWithOrderFlow is false, the choice is only confirmed, and
                        // the user returns to the previous destination.
                        findNavController().navigateUp()
                    }
                is BrandEffect.ShowError -> {
                    showMessageDialog(
                            IconType.WARNING,
                            output.message,
                            getString(R.string.mgn_label_ok),
                            null
                    )
                }
                BrandEffect.Dismiss -> showNoInternetDialog()
                BrandEffect.Retry -> {
                    // The keyboard is hidden before navigating up so it does not stay open over
                    // the previous screen.
                    hideKeyboard()
                    findNavController().navigateUp()
                }
                BrandEffect.Finish -> {
                    // TODO implement
                    activity?.let {
                        Toast.makeText(it, " Not implemented yet ¯\\_(ツ)_/¯ ", Toast.LENGTH_SHORT).show()
                    }
                }
                BrandEffect.Close -> {
                    showToastResource(R.string.mgn_location_filter_msg_search_request_failed)
                }
                is BrandEffect.ShowSearchResults -> {
                    val query = output.query
                    val searchResults = output.suggestions
                    // The adapter gets the results even when the list is empty, which clears stale
                    // suggestions.
                    brandListView.suggestionAdapter.setCollection(searchResults)
                    if (searchResults.isEmpty()) {
                        if (query.isNotBlank()) {
                            // Any earlier toast is cancelled and the new one is saved, so repeated
                            // empty searches show a single message instead of a queue.
                            brandListView.toast?.cancel()
                            val toast = Toast.makeText(brandListView.context, R.string.mgn_location_filter_no_search_result_message,
                                    Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                            brandListView.toast = toast
                        }

                        // The dropdown closes on empty results whether or not the query is blank.
                        brandListView.searchQueryView?.dismissDropDown()
                    } else {
                        brandListView.searchQueryView?.showDropDown()
                    }
                }
                BrandEffect.Loading -> {
                    // This builds the location-required dialog. Confirming it finishes the
                    // activity through DialogListener, and dismissOnConfigChange closes it on
                    // rotation.
                    SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder().apply {
                        params.title = TextMessage.ResourceTextMessage(R.string.mgn_location_filter_label_location_required_dialog_title)
                        params.message = TextMessage.ResourceTextMessage(R.string.mgn_location_filter_label_location_required_dialog_message)
                        params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_location_filter_label_location_required_dialog_ok_button)
                        params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_location_filter_label_location_required_dialog_cancel_button)
                        params.dismissOnConfigChange = true
                        setListener(dialogListener)
                    }.create().show(childFragmentManager, null)
                }

                BrandEffect.NavigateBack -> {
                    // The dialog's arguments come from the shared AddAccessCodeFlowData instance.
                    // The tag lets the child fragment manager find the dialog again.
                    val addAccessCodeFlowData = AccessCodesFlowData.AddAccessCodeFlowData.instance
                    val dialog = AddAccessCodeDialog()
                    dialog.arguments = addAccessCodeFlowData.toBundle()
                    dialog.show(childFragmentManager, "AddAccessCodeDialog")
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_brand_list, container, false)

    override fun onPause() {
        // The callback is removed on pause and added again in onResume, so it intercepts back
        // presses only while the screen is resumed.
        backPressCallback.remove()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view wrapper is made for each created view. Binding with viewLifecycleOwner ties
        // the binding's view work to this view's lifetime rather than the fragment's.
        brandListView = BrandListViewImpl(view, this)
        controller.bindView(brandListView, viewLifecycleOwner).invoke(DefaultBinder())
    }

    private inner class DialogListener : MessageDialog.Listener {
        override fun onCancelled() = Unit

        override fun onDismissed() = Unit

        /**
         * Only confirmation does anything: it closes the whole activity. Cancel, dismiss and extra
         * actions are ignored.
         */
        override fun onConfirmed() {
            requireActivity().finish()
        }

        override fun onAction(action: Int?) = Unit
    }
}
