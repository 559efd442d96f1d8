/*
 * Renders the confirmation screen shown after a customer card is registered, using a ViewState
 * supplied by the fragment. Each render rebuilds the card image, the list of balance rows, the
 * headline text chosen by flow type, and the optional barcode section. Balance rows are inflated
 * per balance, and their label text depends on the plan and the card program's display flags. The
 * close button publishes CloseClicked to both a single-event LiveData and the listener set through
 * setOutputListener.
 */
package com.lorlalin.shared.features.payments.cards.complete

import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteView.OutputEvent
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Plan
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import mathutil.MathUtils
import app.wiring.SharedApplication

class CustomerCardRegistrationCompleteViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0), CustomerCardRegistrationCompleteView {
    private var outputListener: ((CustomerCardRegistrationCompleteView.OutputEvent) -> Unit)? = null

    /**
     * Holds the latest CloseClicked for single-event delivery; it is written on each close tap
     * alongside the direct listener call.
     */
    private val outputState = SingleEventLiveData<CustomerCardRegistrationCompleteView.OutputEvent>()

    private val baseContract: BaseView? by lazy { context as? BaseView }

    /**
     * Inflates the layout into this ConstraintLayout, so the holder's lookups search this view's
     * own children.
     */
    val binding: ViewHolder = ViewHolder(View.inflate(context, R.layout.view_customer_card_registration_complete, this))

    init {
        // The click handler is attached once at construction; the listener is read at tap time, so
        // setting it after init still works, and a tap before any listener is set only updates
        // outputState.
        binding.closeButton?.setOnClickAction {
            outputState.value = OutputEvent.CloseClicked
            outputListener?.invoke(OutputEvent.CloseClicked)
        }
    }

    /**
     * Obtained from the application service factory at construction; used for points and currency
     * text in the balance rows.
     */
    private val moneyFormatter = SharedApplication.INSTANCE.serviceFactory.priceFormatter(context)

    // Lifecycle-bound observation is not supported by this view.
    override fun observe(owner: LifecycleOwner, listener: Observer<OutputEvent>) {
        throw NullPointerException()
    }

    override fun setOutputListener(listener: (CustomerCardRegistrationCompleteView.OutputEvent) -> Unit) {
        this.outputListener = listener
    }

    override fun render(state: CustomerCardRegistrationCompleteView.ViewState) {
        val customerCard = state.customerCard
        val program = customerCard.paymentCardProgram


        // The card's own image link wins over the program's image URL; a zero info.icon falls back
        // to the default card placeholder.
        binding.cardImage?.let { imageView ->
            val imageLink: String? = customerCard.imageLink ?: program?.imageUrl

            Glide.with(imageView)
                .load(imageLink)
                .placeholder(state.info.icon.takeIf { it != 0 } ?: R.drawable.mgn_bg_scan_and_pay_card)
                .into(imageView)
        }

        binding.cardBalancesLayout?.let { layout ->
            layout.removeAllViews()

            // Balances are shown when there is no program at all, or when the program allows it.
            if (program == null || program.isDisplayBalance) {
                // Index of the last balance, or null when balances is null; with 3 balances it is
                // 2, so only the row at index 2 counts as last. An empty list gives -1 and no
                // rows.
                val totalCount = customerCard.balances?.size?.minus(1)

                customerCard.balances?.forEachIndexed { index, balance ->
                    val isLast = totalCount == index

                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.view_card_pay_balance, layout, false)

                    val planNameView = view.findViewById<TextView?>(R.id.txt_plan_label)
                    val planAmountView = view.findViewById<TextView?>(R.id.txt_plan_amount)
                    val dividerView = view.findViewById<View?>(R.id.view_divider)

                    val plan: Plan? = balance.plan
                    // Without a program, points display defaults to off and amount display to on,
                    // so such cards fall through to the plain amount template.
                    val isMealsView: Boolean = plan?.isMeals ?: false
                    val isDisplayPoints = program?.displayPointsFlag ?: false
                    val isDisplayAmounts = program?.isDisplayAmountsFlag ?: true
                    val moneyAmount = balance.totalAvailableAmount
                    val pointsAmount = balance.totalAvailableAmountInPoints
                    // The meal count is the rounded money amount; a count of 2 selects the plural
                    // string, while 1 or 0 selects the singular.
                    val mealAmount = MathUtils.roundToInt(moneyAmount)
                    val mealText = resources.getString(
                        when (mealAmount > 1) {
                            true -> R.string.mgn_meals
                            false -> R.string.mgn_meal

                        }
                    )

                    // A balance without a plan name gets the generic card-balance title.
                    planNameView?.text = plan?.name ?: resources.getString(R.string.mgn_title_card_balance)


                    // Meal plans take precedence over both flags; the amounts flag only matters
                    // when points are shown, choosing points plus money over points alone.
                    planAmountView?.text = when {
                        isMealsView -> "$mealAmount $mealText"
                        isDisplayPoints && isDisplayAmounts -> resources?.getString(
                            R.string.mgn_template_points_and_money_amount,
                            moneyFormatter.formatCompactPrice(pointsAmount),

                            moneyFormatter.formatNumberInCurrency(moneyAmount, null)
                        )
                        isDisplayPoints -> resources?.getString(
                            R.string.mgn_template_points_amount,
                            moneyFormatter.formatCompactPrice(pointsAmount)

                        )
                        else -> resources?.getString(
                            R.string.mgn_menu_item_list_template_n_amount,
                            moneyAmount
                        )
                    }

                    // Only the last row passes false here, alongside View.GONE.
                    dividerView?.setVisibilityOr(View.GONE, !isLast)

                    layout.addView(view)
                }
            }
        }
        // Flow data is matched by equality against the two known values; any other value leaves
        // the headline as it was.
        val isGeneratedCard = state.flowData == CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData.ForGeneratedCardFlowData
        val isAddedCard = state.flowData == CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData.ForAddedCardFlowData
        val customerName = state.customerName
        binding.headlineMessage?.let { headlineView ->
            when {
                isGeneratedCard -> {
                    // Both flows share the same title and insert the customer name; only the
                    // message string differs.
                    headlineView.setHeadlineText(String.format(resources.getString(R.string.mgn_customer_card_registration_complete_head_title), customerName))
                    headlineView.setMessageText(String.format(resources.getString(R.string.mgn_customer_card_registration_complete_head_msg), customerName))
                }
                isAddedCard -> {
                    headlineView.setHeadlineText(String.format(resources.getString(R.string.mgn_customer_card_registration_complete_head_title), customerName))
                    headlineView.setMessageText(String.format(resources.getString(R.string.mgn_add_gift_card_confirmation_details_msg_android), customerName))
                }
            }

        }

        // The barcode bitmap is used only when a program exists and supports barcodes; a null
        // program or a null image hides the whole barcode section.
        val cardBarcodeImage: Bitmap? = program?.let { cardProgram -> customerCard.image.takeIf { cardProgram.isSupportBarcodesFlag } }

        when (cardBarcodeImage != null) {
            true -> {
                binding.barCodeLayout?.setVisible()

                binding.barCodeImage?.let {
                    Glide.with(it.context)
                        .load(cardBarcodeImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(it)

                }

                val cardNumber = customerCard.number
                // A null number makes this expression null, which falls into the else branch and
                // hides the number along with blank values.
                when (cardNumber?.isNotBlank()) {
                    true -> {
                        binding.barCodeCardNumber?.setVisible()
                        binding.barCodeCardNumber?.text = cardNumber
                    }
                    else -> {
                        binding.barCodeCardNumber?.setGone()
                    }
                }

            }
            false -> {
                binding.barCodeLayout?.setGone()
            }
        }
    }

    /**
     * Each child is looked up once on first access and then cached; the nullable generic types let
     * missing views skip their step through safe calls.
     */
    class ViewHolder(val rootView: View) {
        val headlineMessage by lazy { rootView.findViewById<HeadlineMessageView>(R.id.headline_message) }
        val cardBalancesLayout by lazy { rootView.findViewById<ViewGroup>(R.id.card_balances_layout) }
        val cardImage by lazy { rootView.findViewById<ImageView?>(R.id.img_customer_card) }
        val closeButton by lazy { rootView.findViewById<TextView?>(R.id.btn_close) }
        val barCodeLayout by lazy { rootView.findViewById<View>(R.id.barcode_layout) }
        val barCodeImage by lazy { rootView.findViewById<ImageView>(R.id.img_bar_code) }
        val barCodeCardNumber by lazy { rootView.findViewById<TextView>(R.id.barcode_card_number) }

    }

}
