/*
 * Binds one row per payment card program: an icon loaded from a network URL, the program name, and
 * a summary of at most two card balances. Balances from all of the program's cards are flattened
 * into one list. Each balance is shown as meals, points with money, points alone, or money, chosen
 * by its plan type and the program's display flags. A row click is passed to itemClickListener
 * with that row's data holder. Owners set items and then notify the adapter themselves.
 */
package com.lorlalin.shared.features.payments.cards.programs

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.PlanType
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsViewDataHolder
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setOnClickListener
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

class PaymentCardProgramsAdapter(
    private val numberFormatter: NumberFormatter,

) : RecyclerView.Adapter<PaymentCardProgramsAdapter.PaymentCardProgramViewHolder>() {

    var itemClickListener: OnItemClickListener? = null

    /**
     * Replaced as a whole list by the owner; the setter does not notify, so a notify call has to
     * follow.
     */
    var items: List<PaymentCardProgramsViewDataHolder> = listOf()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PaymentCardProgramViewHolder, position: Int) {
        // Captured by the click lambda, so each rebind replaces the listener with one for the
        // current item.
        val dataHolder = items[position]

        // Passed as a function value so the util extension is used instead of View's own listener
        val onClick: () -> Unit = {
            itemClickListener?.onItemClick(dataHolder)
        }
        holder.itemView.setOnClickListener(onClick)

        val paymentCardProgram = dataHolder.paymentCardProgram

        // Only network URLs count; anything else hides the icon with INVISIBLE, so it keeps its
        // space in the row.
        val isNetworkUrl = URLUtil.isNetworkUrl(paymentCardProgram.imageUrl)

        holder.iconView?.run {
            if (isNetworkUrl) {
                setVisible()
                loadImageOptional(paymentCardProgram.imageUrl)
            } else {
                visibility = View.INVISIBLE
            }
        }

        val resources = holder.resources
        // Fallback label for a balance whose plan has no name.
        val cardBalance = resources.getString(R.string.mgn_title_card_balance)

        holder.nameView?.run {
            text = paymentCardProgram.programName
        }

        // Balances of every card of the program, in card order; null cards yields null, and a card
        // with null balances adds nothing.
        val paymentCardBalances = dataHolder.cards?.map {
            it.balances.orEmpty()
        }?.flatten()

        val stringBuilder = StringBuilder()
        if (!paymentCardBalances.isNullOrEmpty()) {
            // Only the first two balances are listed
            for (i in 0..minOf(1, paymentCardBalances.lastIndex)) {
                paymentCardBalances.elementAt(i).let {
                    // A null or empty plan name falls back to the generic card balance title.
                    val name = it.plan?.name.let { planName ->
                        if (planName.isNullOrEmpty()) cardBalance else planName
                    }

                    val isMealPlan = it.plan?.planType == PlanType.Meals

                    val totalAvailableAmount = it.totalAvailableAmount

                    if (isMealPlan) {
                        // Plural only above 1: an amount of 2.0 gives the meals string, while 1.0
                        // or 0.5 gives meal.
                        val mealTemplate = if (totalAvailableAmount > 1) {
                            resources.getString(R.string.mgn_meals)
                        } else resources.getString(R.string.mgn_meal)

                        stringBuilder.append("$name: $totalAvailableAmount $mealTemplate")
                    } else {

                        val totalAvailableAmountInPoints = it.totalAvailableAmountInPoints

                        // displayPointsFlag is nullable, so only an explicit true shows points:
                        // points and money when isDisplayAmountsFlag is also set, points alone
                        // otherwise. Null or false falls through to money only.
                        if (paymentCardProgram.displayPointsFlag == true && paymentCardProgram.isDisplayAmountsFlag) {
                            val points = numberFormatter.formatCompactPrice(totalAvailableAmountInPoints)
                            val money = numberFormatter.formatNumberInCurrency(totalAvailableAmount)

                            val valueAsString = resources?.getString(
                                R.string.mgn_template_points_and_money_amount,
                                points,
                                money,
                            )

                            stringBuilder.append("$name: $valueAsString")
                        } else if (paymentCardProgram.displayPointsFlag == true && !paymentCardProgram.isDisplayAmountsFlag) {
                            val points = numberFormatter.formatCompactPrice(totalAvailableAmountInPoints)

                            val valueAsString = resources?.getString(
                                R.string.mgn_template_points_amount,
                                points,
                            )

                            stringBuilder.append("$name: $valueAsString")
                        } else {
                            stringBuilder.append(
                                "$name: ${
                                    numberFormatter.formatNumberInCurrency(
                                        totalAvailableAmount
                                    )
                                }"
                            )
                        }
                    }

                    stringBuilder.run {
                        // Separator after each shown balance. With two balances the first gets a
                        // newline and the second nothing. With three or more the second ends in an
                        // ellipsis instead, as in "A: …\nB: …...". A single balance gets nothing.
                        if (i == 1 && paymentCardBalances.size > 2) {
                            // Show an ellipsis to indicate there are more
                            append("...")
                        } else if (i < paymentCardBalances.size - 1) {
                            append("\n")
                        }
                    }
                }
            }
        }

        holder.detailsView?.run {
            val balanceString = stringBuilder.toString()

            // An empty builder, from no cards or no balances, shows the generic program
            // description instead.
            text = if (balanceString.isNotEmpty()) {
                balanceString
            } else {
                resources.getString(R.string.mgn_label_payment_card_program_item_description)
            }

            // The text is set before visibility is decided from isDisplayBalance, with View.GONE
            // passed to setVisibilityOr as the alternative state.
            setVisibilityOr(View.GONE, paymentCardProgram.isDisplayBalance)
        }
    }

    /**
     * Only one view type exists, so every row inflates the same item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCardProgramViewHolder {
        val view = parent.inflateView(R.layout.list_item_payment_card_program)
        return PaymentCardProgramViewHolder(view)
    }

    interface OnItemClickListener {

        fun onItemClick(dataHolder: PaymentCardProgramsViewDataHolder)
    }

    inner class PaymentCardProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder and null when the layout lacks the id; binding skips missing
         * views through the safe calls.
         */
        val iconView: ImageView? = view.findViewById(R.id.program_icon)
        val nameView: TextView? = view.findViewById(R.id.program_name)
        val detailsView: TextView? = view.findViewById(R.id.program_details)

        /**
         * Read lazily on first use, then reused for the labels and templates on every bind.
         */
        val resources by lazy { itemView.resources }
    }
}

// The amount in the app's currency (the formatter's currency argument left out)
private fun NumberFormatter.formatNumberInCurrency(price: Double?) = formatNumberInCurrency(price, null)
