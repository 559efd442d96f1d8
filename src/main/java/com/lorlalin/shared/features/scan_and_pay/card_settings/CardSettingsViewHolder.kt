/*
 * Renders a customer card's settings actions into an optional actions list and reports taps
 * through the onEvent callback. Each render call first clears the list. For a non-null card it
 * then inflates one row per action from the card's program, sorted by PaymentCardActionComparator,
 * and wires each row to the matching CardSettingsEvent carrying that card. A null card, a layout
 * without the list, or a program with no actions leaves the list and its top divider hidden. Row
 * titles come from the action's own label, with a string resource as fallback, and the autoreload
 * row also shows an on or off status.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewmodel.BaseEventViewModel
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2.CardSettingsEvent
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2.CardSettingsState
import com.lorlalin.shared.presentation.widget.PaymentMethodActionView
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Both views are looked up once at construction and may be null, so one class serves layouts with
 * and without the actions list. Taps are not handled here; they go out through onEvent.
 */
class CardSettingsViewHolder(
    view: View,
    val onEvent: (CardSettingsEvent) -> Unit,
) : CardSettingsContract2, BaseEventViewModel<CardSettingsState, CardSettingsEvent>(0) {
    /**
     * Used to inflate rows and to read fallback strings for the whole life of the holder.
     */
    private val context = view.context

    private val actionsList: ViewGroup? = view.findViewById(R.id.payment_card_actions_list)

    private val topDivider: View? = view.findViewById(R.id.top_action_divider)

    override fun render(state: CardSettingsState) {
        // Layouts without an actions list, or states without a card, get no divider. If the card
        // is null, this is the divider's final state.
        topDivider?.setVisibilityOr(View.GONE, actionsList != null && state.card != null)

        // The whole block is skipped when the layout has no actions list, so such layouts only
        // update the divider.
        if (actionsList != null) {
            // Clears the previous render's rows so they are not duplicated or left behind.
            actionsList.removeAllViews()
            // First pass: the list is hidden for a null card. For a card, this is refined below
            // once the list of actions is known.
            actionsList.setVisibilityOr(View.GONE, state.card != null)
            state.card?.let { card ->
                val resources = context.resources

                val program = card.paymentCardProgram
                // Null when the card has no program or the program has no action list. Otherwise
                // the actions are sorted by seqNum, e.g. seqNums 3, 1, 2 give rows in the order 1,
                // 2, 3.
                val actions =
                    program?.paymentCardActions
                        ?.sortedWith(PaymentCardActionComparator())

                // The list is shown only when there is at least one action, so a card whose
                // program is null or lists no actions leaves it hidden.
                actionsList.setVisibilityOr(
                    View.GONE,
                    !(actions.isNullOrEmpty()),
                )

                // Overrides the divider visibility set at the top of render, now that the number
                // of actions is known.
                topDivider?.setVisibilityOr(
                    View.GONE,
                    !(actions.isNullOrEmpty()),
                )

                // Each row is inflated without being attached (the false argument), so each branch
                // decides whether to add it; added rows keep the sorted order.
                actions?.forEach { action ->
                    val actionView =
                        LayoutInflater
                            .from(context)
                            .inflate(R.layout.view_payment_method_action, actionsList, false)

                    val actionWidget =
                        actionView.findViewById<PaymentMethodActionView>(R.id.payment_method_action)

                    // Action names not matched here fall to else, so their inflated rows are never
                    // added.
                    when (action.actionName) {
                        CardAction.ADD -> {
                            // The !! holds because actions is non-null only when program was
                            // non-null. With the single loyalty card flag set, the add row is
                            // inflated but never added, so no add-card button shows.
                            if (!program!!.isSingleLoyaltyCardFlag) {
                                actionsList.addView(actionView)
                                actionWidget.setActionTitle(
                                    text =
                                        action.actionLabel
                                            ?: resources.getString(R.string.mgn_label_add_card),
                                )
                                actionWidget.icon.apply {
                                    setImageResource(R.drawable.ic_payment_methods_action_add)
                                }
                                actionWidget.setClickAction {
                                    onEvent(CardSettingsEvent.AddCardActionClickedEvent(card))
                                }
                            }
                        }
                        CardAction.DELETE -> {
                            actionsList.addView(actionView)
                            actionWidget.setActionTitle(
                                text =
                                    action.actionLabel
                                        ?: resources.getString(
                                            R.string.mgn_payment_method_label_action_delete_card,
                                        ),
                            )
                            actionWidget.icon.apply {
                                setImageResource(R.drawable.ic_payment_methods_action_delete)
                            }
                            actionWidget.setClickAction {
                                onEvent(CardSettingsEvent.DeleteActionClickedEvent(card))
                            }
                        }
                        CardAction.RELOAD -> {
                            actionsList.addView(actionView)
                            actionWidget.setActionTitle(
                                text =
                                    action.actionLabel
                                        ?: resources.getString(
                                            R.string.mgn_payment_method_label_action_load_card,
                                        ),
                            )
                            actionWidget.icon.apply {
                                setImageResource(R.drawable.mgn_ic_money)
                            }
                            actionWidget.setClickAction {
                                onEvent(CardSettingsEvent.LoadMoneyActionClicked(card))
                            }
                        }
                        CardAction.AUTORELOAD -> {
                            actionsList.addView(actionView)
                            actionWidget.setActionTitle(
                                text =
                                    action.actionLabel
                                        ?: resources.getString(
                                            R.string.mgn_payment_method_label_action_setup_autoreload,
                                        ),
                            )
                            actionWidget.icon.apply {
                                setImageResource(R.drawable.mgn_ic_autorenew)
                            }
                            // The status comes from the card captured in this render, so it
                            // reflects the latest state, e.g. autoReloadEnabled false gives the
                            // off label.
                            actionWidget.setStatusText(
                                actionWidget.context.getString(
                                    if (card.autoReloadEnabled) R.string.mgn_label_on else R.string.mgn_label_off,
                                ),
                            )
                            actionWidget.setClickAction {
                                onEvent(CardSettingsEvent.SetupAutoLoadActionClicked(card))
                            }
                        }
                        CardAction.TRANSFER_FUNDS -> {
                            actionsList.addView(actionView)
                            actionWidget.setActionTitle(
                                text =
                                    action.actionLabel
                                        ?: resources.getString(
                                            R.string.mgn_payment_method_label_action_transfer_money,
                                        ),
                            )
                            actionWidget.icon.apply {
                                setImageResource(R.drawable.ic_payment_methods_action_transfer_money)
                            }
                            actionWidget.setClickAction {
                                onEvent(CardSettingsEvent.TransferMoneyActionClicked(card))
                            }
                        }
                        CardAction.PAYMENT_HISTORY -> {
                            actionsList.addView(actionView)
                            actionWidget.setActionTitle(
                                text =
                                    action.actionLabel
                                        ?: resources.getString(
                                            R.string.mgn_label_history,
                                        ),
                            )
                            actionWidget.icon.apply {
                                setImageResource(R.drawable.ic_info)
                            }
                            actionWidget.setClickAction {
                                onEvent(CardSettingsEvent.CardHistoryActionClickedEvent(card))
                            }
                        }
                        // Other actions are not shown in this list.
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Keeps the layout's own title when the widget is missing or the text is empty. Because ?:
     * falls back only on a null label, an empty actionLabel keeps that default title instead of
     * the string resource.
     */
    private fun PaymentMethodActionView?.setActionTitle(text: String) {
        if (this != null && text.isNotEmpty()) {
            setTitle(text)
        }
    }
}
