/*
 * Rebuilds the rows of CustomerCardBalancesViewImpl from one model snapshot each time it runs.
 * BalancesStateObserver posts an instance to the view, so run executes on the view's message
 * queue. It reads the view's inflater, resources, settings and number formatter, and turns each
 * balance into one inflated row with a plan label, a formatted amount and a divider.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setVisibilityOr
import mathutil.MathUtils

internal class BalancesRenderer constructor(
    private val view: CustomerCardBalancesViewImpl,
    private val model: GiftCardListContract.Model
) : Runnable {

    override fun run() {
        // Clearing first means every early return below leaves the container empty instead of
        // keeping a previous card's balances.
        view.removeAllViews()
        val card = model.customerCard
        val balances = card?.balances
        // Rows are drawn only when the view enables extra balances, a payment card program exists
        // and that program displays balances. A null balance list draws nothing.
        if (!view.shouldEnableExtraBalancesOnCard) return
        val pcp = card?.paymentCardProgram ?: return
        if (card != null && pcp.isDisplayBalance) {
            if (balances == null) return

            val lastIndex = balances.size - 1
            for ((index, balance) in balances.withIndex()) {
                val showPoints: Boolean = pcp.displayPointsFlag == true
                val showAmounts: Boolean = pcp.isDisplayAmountsFlag
                val settingsDisplayAmounts: Boolean = view.settings.shouldDisplayAmounts()
                val isLastItem = lastIndex == index

                // attachToRoot is false, so the row takes the container's layout params without
                // being attached; addView adds it once at the end.
                val itemView = view.inflater.inflate(
                    R.layout.view_card_pay_balance,
                    view,
                    false
                )
                val txtPlanLabel: TextView? = itemView.findViewById(R.id.txt_plan_label)
                val txtPlanAmount: TextView? = itemView.findViewById(R.id.txt_plan_amount)
                val viewDivider: View? = itemView.findViewById(R.id.view_divider)
                val plan = balance.plan
                // A null plan counts as not a meals card, and its label falls back to the generic
                // card balance title.
                val isMealsCard = plan?.isMeals ?: false
                val totalAmount = balance.totalAvailableAmount
                val totalPointsAmount = balance.totalAvailableAmountInPoints
                // Only a count above 1 takes mgn_meals, so counts of 0 and 1 both use mgn_meal.
                val mealCount = MathUtils.roundToInt(totalAmount)
                val mealsCountLabel = view.resources.getString(
                    if (mealCount > 1) R.string.mgn_meals else R.string.mgn_meal
                )
                txtPlanLabel?.text = plan?.name
                    ?: view.resources.getString(R.string.mgn_title_card_balance)
                // Branch order matters: a meals plan always shows a meal count, even when points
                // display is on.
                txtPlanAmount?.text = when {
                    isMealsCard -> {
                        "$mealCount $mealsCountLabel"
                    }
                    // Points alone are shown when points are on but either the settings or the
                    // program turn amounts off. For example, showPoints true, settings true and
                    // program false lands here.
                    showPoints && (!settingsDisplayAmounts || !showAmounts) -> {
                        view.resources?.getString(
                            R.string.mgn_template_scan_and_pay_loyalty_balance_points,
                            view.numberFormatter.formatCompactPrice(
                                totalPointsAmount
                            )
                        )
                    }
                    // This branch is reached only with points and both amount flags on, so points
                    // and currency are shown together.
                    showPoints -> {
                        view.resources?.getString(
                            R.string.mgn_template_points_and_money_amount,
                            view.numberFormatter.formatCompactPrice(
                                totalPointsAmount
                            ),
                            view.numberFormatter.formatNumberInCurrency(
                                totalAmount,
                                null
                            )
                        )
                    }
                    else -> {
                        // Without points, the raw totalAmount goes into the template, not through
                        // numberFormatter.
                        view.resources?.getString(
                            R.string.mgn_menu_item_list_template_n_amount,
                            totalAmount
                        )
                    }
                }
                if (viewDivider != null) {
                    // The divider's visibility is chosen from !isLastItem with View.GONE as the
                    // alternative, so the final row can drop its separator.
                    viewDivider.setVisibilityOr(View.GONE, !isLastItem)
                }
                view.addView(itemView)
            }
        }
    }

}
