/*
 * Shows the settings for one gift or loyalty card as a dialog fragment. onViewCreated reads the
 * flow data from the arguments, sends the matching event to CardSettingsViewModel, and binds
 * CardSettingsController to a view built on the inflated layout. The controller reports user
 * actions through GiftCardOutputHandler into handleOutput, which opens child dialogs, navigates,
 * shows errors, or closes with an EditGiftCardResult sent to the router. Results from child
 * dialogs come back as router actions, which interceptors registered in onAttach feed to the
 * controller as new states. Injection in onCreate must finish before onViewCreated or the delete
 * branch uses paymentCardInfoConverter.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionFlowData
import com.lorlalin.shared.features.payments.confirmation.PaymentMethodActionConfirmedResult
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialogLauncher
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyResult
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsAction as Output
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyDialog
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import actions.Action
import actions.ActionInterceptor
import app.wiring.SharedApplication
import com.lorlalin.shared.features.scan_and_pay.auto_reload.showEditAutoReloadDialog
import theme.dialogTheme
import com.lorlalin.shared.features.scan_and_pay.transfer_money.show as showTransferMoneyDialog
import app.wiring.create
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class EditGiftCardDialog : BaseDialogFragment() {

    /**
     * The view model is scoped to this fragment, and its factory receives the fragment itself.
     */
    override val viewModel: CardSettingsViewModel by viewModels {
        CardSettingsViewModelFactory(this)
    }

    /**
     * Set by appComponent.inject in onCreate. Both CardSettingsViewImpl and the delete
     * confirmation branch read it, so neither may run before onCreate.
     */
    @Inject
    lateinit var paymentCardInfoConverter: CardInfoMapper

    /**
     * Built on first access, which may come from onViewCreated or from a router interceptor. NONE
     * does no locking, so every access must stay on one thread. The holder routes controller
     * output back into handleOutput.
     */
    private val controller by lazy(LazyThreadSafetyMode.NONE) {
        CardSettingsController(
            store = viewModel,
            holder = GiftCardOutputHandler(this)
        )
    }

    /**
     * Entry point for every CardSettingsAction the controller emits. LonelyCardAction calls this
     * method again with a single-action output.
     */
    fun handleOutput(output: Output) {
        when (output) {
            is Output.Close -> {
                // The result carries cardChanged to router listeners before the dialog goes away.
                router.handleAction(EditGiftCardResult(output.cardChanged))
                dismissDialog(animate = false, canceled = false)
            }
            Output.Idle -> {
                showNoInternetDialog()
            }
            is Output.ShowError -> {
                // The fourth argument is passed as null.
                showMessageDialog(
                    icon = IconType.WARNING,
                    message = output.message,
                    infoTitle = getString(R.string.mgn_label_ok),
                    null)
            }
            is Output.GotoTransferMoney -> {
                // Child dialogs use childFragmentManager, so they are removed together with this
                // dialog.
                val dialog = TransferMoneyDialog()
                dialog.showTransferMoneyDialog(
                    fragmentManager = childFragmentManager,
                    paymentCard = output.card
                )
            }
            is Output.GotoCardHistory -> {
                // A card without a program opens no history. The sheet uses parentFragmentManager,
                // so it survives the dismissal that LonelyCardAction performs right after.
                val program = output.card.paymentCardProgram ?: return
                SharedApplication.INSTANCE.dialogFactory.create(
                    flowData = CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData(program),
                    isBottomSheetDialog = true
                ).show(parentFragmentManager, "CardTransactionListBottomSheetDialogFragment_Tag")
            }
            is Output.GotoLoadMoney -> {
                val dialog = AddMoneyDialog()
                AddMoneyDialogLauncher.show(
                    addMoneyDialog = dialog,
                    fragmentManager = childFragmentManager,
                    paymentCard = output.card
                )
            }
            is Output.GotoSetupAutoReload -> {
                val dialog = SetupAutoReloadDialog()
                showEditAutoReloadDialog(
                    editAutoReloadDialog = dialog,
                    fragmentManager = childFragmentManager,
                    card = output.card
                )
            }
            is Output.ShowDeleteConfirmationDialog -> {
                // The card is converted to CardInfo for the confirmation dialog. A
                // PaymentMethodActionConfirmedResult with actionId 1 is handled in onAttach.
                paymentCardInfoConverter.toCardInfo(output.card).let {
                    val data = ConfirmPaymentMethodActionFlowData(
                        it,
                        getString(R.string.mgn_navigation_title_delete_card),
                        getString(R.string.mgn_msg_delete_gift_card_confirmation),
                        getString(R.string.mgn_button_delete_profile_yes),
                        getString(R.string.mgn_cancel_delete_card_title))
                    ConfirmPaymentMethodActionDialog()
                        .apply {
                            arguments = Bundle().apply {
                                // Flow data is passed under the same argument key that this dialog
                                // reads its own data from.
                                putParcelable("extra_flow_data", data)
                            }
                        }
                        .show(childFragmentManager, "fragment_confirm_delete_card")
                }
            }
            is Output.GotoAddNewCard -> {
                val data = CustomerCardsFlowData.DirectRegisterCardsFlowData(output.program)
                // The outcome returns through onActivityResult under
                // REQUEST_CODE_SHOW_ADD_NEW_CARD.
                router.navigateForResult(
                    delegate = navigator,
                    requestCode = REQUEST_CODE_SHOW_ADD_NEW_CARD,
                    request = NavigationRequest(CustomerCardsFlowData.DirectRegisterCardsFlowData::class.java, data)
                )
            }
            is Output.OnBtnCardDetailsClicked -> {
                // Nothing to handle here
            }
            is Output.LonelyCardAction -> {
                // Reuses the single-action branches above. This dialog closes unless the action
                // shows a dialog on childFragmentManager; a null or unknown action also closes it.
                val card = output.card
                // A null cardAction gives a null actionName, which falls to the else branch and
                // closes the dialog.
                val actionName = output.cardAction?.actionName
                when (actionName) {
                    CardAction.DELETE -> handleOutput(Output.ShowDeleteConfirmationDialog(card))
                    CardAction.RELOAD -> handleOutput(Output.GotoLoadMoney(card))
                    CardAction.PAYMENT_HISTORY -> {
                        handleOutput(Output.GotoCardHistory(card))
                        // History opens on the parent manager, so closing this dialog here leaves
                        // the sheet showing.
                        dismissDialog(animate = false, canceled = false)
                    }
                    // Transfer, reload, delete and autoreload open their dialogs on
                    // childFragmentManager, so this dialog stays open under them.
                    CardAction.TRANSFER_FUNDS -> handleOutput(Output.GotoTransferMoney(card))
                    CardAction.AUTORELOAD -> handleOutput(Output.GotoSetupAutoReload(card))
                    else -> {
                        /* NOP */
                        dismissDialog(animate = false, canceled = false)
                    }
                }
            }
        }
    }

    /**
     * Handlers are added on attach, so results from child dialogs can arrive before or after the
     * view exists. Each handler lazily creates the controller if it does not exist yet.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        with(router) {
            addHandler(object : ActionInterceptor<PaymentMethodActionConfirmedResult>(PaymentMethodActionConfirmedResult::class.java) {
                override fun handle(action: Action) {
                    // Only actionId 1 resets the settings state. Any other confirmation id is
                    // ignored.
                    if ((action as PaymentMethodActionConfirmedResult).actionId == 1) {
                        controller.input(CardSettingsState.Reset)
                    }
                }
            })
            addHandler(object : ActionInterceptor<AddMoneyResult>(AddMoneyResult::class.java) {
                override fun handle(action: Action) {
                    val result = action as AddMoneyResult
                    // The reloaded card from AddMoneyResult replaces the card held in state.
                    controller.input(CardSettingsState.CardLoaded(result.customerCard))
                }
            })
            addHandler(object : ActionInterceptor<SetupAutoReloadResult>(SetupAutoReloadResult::class.java) {
                override fun handle(action: Action) {
                    val result = action as SetupAutoReloadResult
                    // The auto-reload fields are copied one to one into the state change, keyed by
                    // cardId.
                    controller.input(CardSettingsState.AutoReloadStateChanged(
                        cardId = result.cardId,
                        isEnabled = result.autoReloadEnabled,
                        reloadAmount = result.autoReloadAmount,
                        balanceThreshold = result.balanceThreshold,
                        vaultId = result.vaultId
                    ))
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills paymentCardInfoConverter before any view or output code needs it.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // The frameless style takes its theme from the host activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, requireActivity().dialogTheme())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_edit_gift_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or flow data fail fast with an exception instead of showing an empty
        // dialog.
        val data = arguments
            ?.getParcelable<GiftCardFlowData>("extra_flow_data")
            ?: throw IllegalStateException("EditGiftCardFlowData data is not provided")
        // An edit flow sends the card and its invokedSource, while a loyalty flow sends only the
        // card.
        when (data) {
            is GiftCardFlowData.EditGiftCardFlowData -> viewModel.handleEvent(
                CardSettingsContract.Event.ViewCreatedEvent(data.card, data.invokedSource)
            )
            is GiftCardFlowData.EditLoyaltyCardFlowData -> viewModel.handleEvent(
                CardSettingsContract.Event.ShowLoyaltyCardEvent(data.card)
            )
        }

        // Binding to viewLifecycleOwner ties the controller's observation to this view instance.
        // This fragment is passed as baseContract to the view.
        controller.onCreateView(
            lifecycleOwner = viewLifecycleOwner,
            view = CardSettingsViewImpl(
                view = view,
                cardInfoMapper = paymentCardInfoConverter,
                baseContract = this
            )
        )
        // The superclass runs after the controller is bound to the view.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the add-new-card request is handled here; other request codes are ignored.
        when (requestCode) {
            REQUEST_CODE_SHOW_ADD_NEW_CARD -> {
                if (resultCode == Activity.RESULT_OK)
                    // RESULT_OK reports cardChanged as true, but the dialog stays open. Any other
                    // result code sends nothing.
                    router.handleAction(EditGiftCardResult(true))
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back or an outside tap resets the controller to its Initial state.
        controller.input(CardSettingsState.Initial)
    }

    companion object {
        /**
         * Request code that links navigateForResult to onActivityResult.
         */
        private const val REQUEST_CODE_SHOW_ADD_NEW_CARD = 132
    }
}
