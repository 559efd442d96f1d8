/*
 * Turns each PaymentCardsContract.Effect emitted for the customer cards activity into UI work: a
 * dialog, a move inside the activity's card navigation graph, or finishing the activity with a
 * result. On every change, target is cast to CustomerCardsActivity and flowData to
 * CustomerCardsFlowData, and every value of type takes the same branch. Most navigation effects
 * either push their destination with the default nav options or, when needToClearBackStack is set,
 * inflate add_customer_card_navigation again with that destination as its start, so the earlier
 * back stack is dropped. A null emission is ignored.
 */
package com.lorlalin.shared.features.location.order_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.payments.cards.CustomerCardsActivity
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyFlowData
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.NavigationUtils

/**
 * Handles the customer cards activity's screen effects (the order type selection fragment's
 * are handled in SelectOrderTypeByLocationFragment.handleScreenEffect).
 */
class ScreenEventObserver(private val target: Any, private val flowData : FlowData?, private val type: Int) : Observer<Any?> {
    /**
     * The casts run before the null check, so even a null value throws if target or flowData is of
     * another type.
     */
    override fun onChanged(t: Any?) {
        when (type) {
            else -> {
                val activity = target as CustomerCardsActivity
                // A cast to a non-null type, so it throws when flowData is null.
                val fd = flowData as CustomerCardsFlowData
                // The nullable cast lets null through to the let below, but any non-null value
                // that is not an Effect throws.
                val effect = t as PaymentCardsContract.Effect?
                effect?.let {
                    when(effect){
                        is PaymentCardsContract.Effect.ShowErrorEffect -> {
                            // The message is resolved against the activity, then shown as a
                            // warning dialog with a single OK button.
                            effect.message.resolveString(context = activity).let {
                                activity.showMessageDialog(IconType.WARNING, it,
                                    activity.getString(R.string.mgn_label_ok), null
                                )
                            }
                        }
                        is PaymentCardsContract.Effect.NavigateBackEffect -> {
                            // This effect only shows the activity's no-internet dialog and does
                            // not touch the navigation stack.
                            activity.showNoInternetDialog()
                        }
                        is PaymentCardsContract.Effect.NavigateToWebFormForExternalLoginEffect -> {
                            val router = activity.cardNavigator
                            val args = bundleOf(
                                "arg_payment_card_program" to effect.program,
                                "arg_url" to effect.url
                            )
                            val navController = router.navController
                            // With the flag set, the stack programs → no cards becomes just
                            // external login, and back leaves the graph. Without it, the stack
                            // becomes programs → no cards → external login.
                            if (effect.needToClearBackStack) {
                                val graph = navController.navInflater.inflate(R.navigation.add_customer_card_navigation)
                                graph.setStartDestination(R.id.add_customer_card_external_login_provider)
                                // setGraph passes args as the start destination's arguments, so
                                // the new start screen still gets the program and URL.
                                navController.setGraph(graph, args)
                            } else {
                                // Pushes the destination on top of the current stack, so back
                                // returns to the screen that emitted the effect.
                                navController.navigate(R.id.add_customer_card_external_login_provider, args, NavigationUtils.defaultNavOptions)
                            }
                        }
                        is PaymentCardsContract.Effect.NavigateToAddCardByProgramEffect -> {
                            val router = activity.cardNavigator
                            // arg_customer is always put as null here, so the internal add-card
                            // screen is opened without a customer.
                            val args = bundleOf(
                                "arg_payment_card_program" to effect.program,
                                "arg_force_to_generate" to effect.forceToGenerate,
                                "arg_customer" to null
                            )
                            val navController = router.navController
                            if (effect.needToClearBackStack) {
                                val graph = navController.navInflater.inflate(R.navigation.add_customer_card_navigation)
                                graph.setStartDestination(R.id.add_customer_card_internal_dest)
                                navController.setGraph(graph, args)
                            } else {
                                navController.navigate(R.id.add_customer_card_internal_dest, args, NavigationUtils.defaultNavOptions)
                            }
                        }
                        is PaymentCardsContract.Effect.OnCustomerCardAddedSuccessfullyEffect -> {
                            // Success is routed through the navigator's own helper, tagged
                            // ForAddedCardFlowData so the completion screen knows a card was
                            // added.
                            activity.cardNavigator.navigateToCompleted(
                                flowData = CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData.ForAddedCardFlowData,
                                card = effect.card
                            )
                        }
                        is PaymentCardsContract.Effect.NavigateToNoCardsViewEffect -> {
                            val router = activity.cardNavigator
                            val args = bundleOf("arg_payment_card_program" to effect.program)
                            val navController = router.navController
                            if (effect.needToClearBackStack) {
                                val graph = navController.navInflater.inflate(R.navigation.add_customer_card_navigation)
                                graph.setStartDestination(R.id.add_customer_card_no_cards_dest)
                                navController.setGraph(graph, args)
                            } else {
                                navController.navigate(R.id.add_customer_card_no_cards_dest, args, NavigationUtils.defaultNavOptions)
                            }
                        }
                        is PaymentCardsContract.Effect.NavigateToPaymentCardProgramsEffect -> {
                            // In the direct-register flow, RESULT_OK with no data is recorded
                            // before the programs list is shown. If the activity closes later
                            // without setting another result, the caller sees success.
                            if(fd is CustomerCardsFlowData.DirectRegisterCardsFlowData) {
                                activity.setResult(Activity.RESULT_OK, null)
                            }
                            val router = activity.cardNavigator
                            val navController = router.navController
                            // Unlike the other navigation effects, this branch always replaces the
                            // graph, so the programs list becomes the only screen on the stack.
                            val graph = navController.navInflater.inflate(R.navigation.add_customer_card_navigation)
                            graph.setStartDestination(R.id.payment_card_programs_dest)
                            navController.setGraph(
                                graph, bundleOf(
                                    "arg_payment_card_programs" to ArrayList(effect.programs),
                                    "arg_customer_cards" to ArrayList(effect.customerCards)
                                )
                            )
                        }
                        is PaymentCardsContract.Effect.NavigateToCustomerCardsByProgramEffect -> {
                            val router = activity.cardNavigator
                            // With no program, args is null and the cards list starts without a
                            // FilterByProgramFlowData, so it applies no program filter.
                            val args = effect.program?.let { program ->
                                Bundle().apply {
                                    putParcelable(
                                        "extra_flow_data",
                                        ScanAndPayFragment.ScanAndPayFlowData.FilterByProgramFlowData(program)
                                    )
                                }
                            }
                            val navController = router.navController
                            if (effect.needToClearBackStack) {
                                val graph = navController.navInflater.inflate(R.navigation.add_customer_card_navigation)
                                graph.setStartDestination(R.id.customer_cards_list_dest)
                                navController.setGraph(graph, args)
                            } else {
                                navController.navigate(R.id.customer_cards_list_dest, args, NavigationUtils.defaultNavOptions)
                            }
                        }
                        is PaymentCardsContract.Effect.NavigateToGenerateCardWithReloadEffect -> {
                            val router = activity.cardNavigator
                            // The add-money dialog is shown over the current screen through the
                            // activity's fragment manager; the navigation graph is left as it is.
                            val addMoneyDialog = AddMoneyDialog()
                            val fm = router.activity.supportFragmentManager
                            val args = Bundle().apply {
                                // The dialog reads its mode from extra_flow_data.
                                // GenerateGiftCardFlowData asks it to generate a card for the
                                // effect's program.
                                putParcelable(
                                    "extra_flow_data", AddMoneyFlowData.GenerateGiftCardFlowData(
                                        program = effect.program
                                    )
                                )
                            }

                            addMoneyDialog.arguments = args
                            // "fragment_add_money" is the tag under which the dialog is added, so
                            // it can be looked up later in the fragment manager.
                            addMoneyDialog.show(fm, "fragment_add_money")
                        }
                        is PaymentCardsContract.Effect.ReturnAddCardResultEffect -> {
                            val router = activity.cardNavigator
                            val card = effect.card
                            val intent = Intent().apply {
                                // The new card goes back to the caller under extra_customer_card,
                                // with RESULT_OK set just before finishing.
                                putExtra("extra_customer_card", card)
                            }
                            router.activity.run {
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                        // Matched by equality rather than "is", since DismissEffect is written
                        // here as a single object instead of a class.
                        PaymentCardsContract.Effect.DismissEffect -> {
                            // Same as for the programs effect: in the direct-register flow,
                            // closing still reports RESULT_OK with no data. Other flows keep
                            // whatever result was set earlier.
                            if(fd is CustomerCardsFlowData.DirectRegisterCardsFlowData) {
                                activity.setResult(Activity.RESULT_OK, null)
                            }
                            activity.cardNavigator.activity.finish()
                        }
                    }
                }
            }
        }
    }
}
