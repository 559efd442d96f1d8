/*
 * Decides where the order receipt screen goes next, and shows the bad-mark explanation dialog.
 * routeToFlow first asks the fragment for SDK prepare data and uses flowData only when there is
 * none, forwarding to its next flow or going back. Two methods wrap feedback and explanation
 * handling as () -> Unit actions. showBadMarkDialog builds a message dialog through the
 * application's dialog factory, puts it in a box the listener reads, and shows it with the
 * fragment's child fragment manager.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.wiring.SharedApplication
import com.lorlalin.maegansdk.data.MgnSdkFlowResult
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.text.TextMessage
import kotlin.jvm.internal.Ref

class OrderReceiptNavigator(
    val fragment: BaseFragment,
    val helpContact: HelpContactNavigator,
    val flowData: OrderReceiptFlowData
) {

    /**
     * SDK flow data, when present, takes priority over flowData. Every listed SDK flow navigates
     * to NoFlowResult with DefaultFlags.
     */
    fun routeToFlow() {
        // Read once for the branch choice; the error message in the else branch reads it a second
        // time.
        val sdkFlowData = fragment.getPrepareSdkFlowData()
        if (sdkFlowData != null) {
            // The four matched kinds all send the same request; a kind not matched here reaches
            // else and makes routing throw.
            when (sdkFlowData) {
                is PrepareSdkFlowData.SdkCommonOrderFlowData,
                is PrepareSdkFlowData.SdkCommonOrderWithOrderTypeFlowData -> {
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            MgnSdkFlowResult.NoFlowResult::class.java,
                            MgnSdkFlowResult.NoFlowResult,
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
                is PrepareSdkFlowData.SdkOrderHistoryFlowData -> {
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            MgnSdkFlowResult.NoFlowResult::class.java,
                            MgnSdkFlowResult.NoFlowResult,
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
                is PrepareSdkFlowData.SdkOrderFlowByBrandIdData -> {
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            MgnSdkFlowResult.NoFlowResult::class.java,
                            MgnSdkFlowResult.NoFlowResult,
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
                is PrepareSdkFlowData.SdkPayCheckFlowData -> {
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            MgnSdkFlowResult.NoFlowResult::class.java,
                            MgnSdkFlowResult.NoFlowResult,
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
                else -> {
                    // error() throws IllegalStateException, so an unhandled SDK data kind crashes
                    // at this point rather than leaving the screen open.
                    error(
                        "the flow ${fragment.getPrepareSdkFlowData()} is not implemented for OrderReceiptRouter router }"
                    )
                }
            }
        } else {
            // flowClass is the runtime class of nextFlowData; the FlowData fallback applies only
            // if the second read of the property yields null.
            if (flowData.nextFlowData != null) {
                // forward to the next flow
                fragment.router.navigate(
                    delegate = fragment.navigator,
                    request = NavigationRequest(
                        flowClass = flowData.nextFlowData?.javaClass ?: FlowData::class.java,
                        flowData = flowData.nextFlowData,
                        flags = NavigationFlags.DefaultFlags
                    )
                )
            } else {
                // With neither SDK data nor a next flow, the screen goes back through the
                // fragment's navigator.
                fragment.navigator.back()
            }
        }
    }

    /**
     * Shows the bad mark explanation with one OK button. onDismiss runs only from onAction, never
     * on dismiss or cancel.
     */
    // The order feedback, sent to the contact-for-order-help screen now or once the bad-mark dialog closes.
    fun feedBackAction(
        orderNumber: String, restaurantId: Int, restaurantName: String, time: String, orderType: OrderType,
        curbsideInfo: CurbsideData?, message: String, rating: Int, needFromCustomerAdditionalDetails: Boolean
    ): () -> Unit = OrderReceiptFeedbackAction(
        this, orderNumber, restaurantId, restaurantName, time, orderType, curbsideInfo, message, rating,
        needFromCustomerAdditionalDetails
    )

    // What closing the bad-mark explanation alone does: nothing is sent.
    fun showBadMarkExplanation(): () -> Unit = BadMarkExplanationAction

    fun showBadMarkDialog(onDismiss: () -> Unit) {
        // A mutable box lets the listener, built before the dialog exists, reach the dialog later;
        // it stays empty until the dialog is created.
        val badMarkDialog = Ref.ObjectRef<MessageDialog>()
        val dismissListener = OrderReceiptRouterDismissListener(
            badMarkDialog,
            onDismiss
        )

        // The builder's params are changed in place; each text is a string resource with an empty
        // argument list, so none is formatted with values.
        val builder = SharedApplication.INSTANCE
            .dialogFactory
            .createMessageDialogPresenter()
        builder.params.title =
            TextMessage.ResourceTextMessage(R.string.mgn_explain_bad_mark_title, arrayOf<Any>().toList())
        builder.params.message =
            TextMessage.ResourceTextMessage(R.string.mgn_explain_bad_mark_description, arrayOf<Any>().toList())
        val params = builder.params
        // params is the same object as builder.params, so this and the next line change the
        // builder's settings.
        params.positiveButton =
            TextMessage.ResourceTextMessage(R.string.mgn_button_okay, arrayOf<Any>().toList())
        params.isPositiveButtonVisible = true
        // The listener is attached through params before create(), so the dialog is built with it.
        builder.params.listener = dismissListener
        val dialog = builder.create()

        // Filled before show(), so by the time the user can press the button the listener finds
        // the dialog in the box.
        badMarkDialog.element = dialog

        // A null tag is passed, so the dialog is added to the child fragment manager without a
        // lookup name.
        dialog.show(fragment.childFragmentManager, null)
    }

    /**
     * Ties one dialog instance to one callback: any button action closes that dialog and then runs
     * the callback; the other three events are dropped.
     */
    private class OrderReceiptRouterDismissListener(
        private val ref: Ref.ObjectRef<MessageDialog>,
        private val onDismiss: () -> Unit,
    ) : MessageDialog.Listener {

        override fun onAction(button: Int?) {
            // If the box were still empty the ?. would skip the dismiss, but onDismiss would still
            // run.
            ref.element?.dismiss()
            // Runs after the dialog is closed, whichever button index was reported, including
            // null.
            onDismiss()
        }

        override fun onDismissed() {
            // Ignored.
        }

        override fun onCancelled() {
            // Ignored.
        }

        override fun onConfirmed() {
            // Ignored.
        }
    }
}
