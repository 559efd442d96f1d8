package com.lorlalin.shared.features.scan_and_pay.card_list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import util.AvailabilityUtil
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import attributes.AttributeReader
import javax.inject.Inject

/**
 * Shows one card in the scan-and-pay card list: the constructor injects dependencies and inflates
 * the layout, render fills the views for one list item, and taps are reported to whichever action
 * listener is set at the time of the tap.
 */
open class CustomerCardViewImpl : ConstraintLayout, GiftCardListAdapterView {
    /**
     * Filled by the inject call in the three-argument constructor; reading it before that call
     * throws, because it is lateinit.
     */
    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Each view is looked up with findViewById on the first access to its value and then cached,
     * so the lookup is paid once per row view rather than on every render.
     */
    inner class ViewHolder(view: View) {
        val card: Lazy<ImageView> = lazy { view.findViewById(R.id.card) }
        val btnCardSettings: Lazy<ImageView> = lazy { view.findViewById(R.id.btn_card_settings) }
        val btnCardTransactions: Lazy<ImageView> = lazy { view.findViewById(R.id.btn_card_transactions) }
        val cardBalance: Lazy<TextView> = lazy { view.findViewById(R.id.card_balance) }
        val loyaltyBalance: Lazy<TextView> = lazy { view.findViewById(R.id.loyalty_balance) }
        val caption: Lazy<TextView> = lazy { view.findViewById(R.id.caption) }
        val divider: Lazy<View> = lazy { view.findViewById(R.id.divider) }
        val cardNumber: Lazy<TextView> = lazy { view.findViewById(R.id.my_loyalty_card_number) }
        val cardNote: Lazy<TextView> = lazy { view.findViewById(R.id.my_loyalty_card_note) }
        val loyaltyBalanceLabel: Lazy<TextView> = lazy { view.findViewById(R.id.loyalty_balance_label) }
        val cardBalanceLabel: Lazy<TextView> = lazy { view.findViewById(R.id.card_balance_label) }
        // The program's logo (CustomerCardRemoteLogoViewImpl)
        val logo: Lazy<ImageView?> = lazy { view.findViewById(R.id.logo) }
    }

    /**
     * Assigned in the three-argument constructor right after inflation; render reads it, so render
     * must not run before construction finishes.
     */
    lateinit var binding: ViewHolder

    /**
     * Used for inflation from XML; passes 0 as defStyleAttr to the main constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    private var actionListener: GiftCardRecyclerAdapter.ActionListener? = null
    /**
     * Single-event live data that observe attaches handlers to.
     */
    private val showLoyaltyCardLiveData = SingleEventLiveData<Boolean>()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Injection runs first so that appSettings is set before any other code in the view can
        // read it.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // Uses the layout resource read from the attributes when AttributeReader returns one, and
        // falls back to customer_gift_card otherwise.
        val layoutId = AttributeReader.getLayoutResId(this, attrs) ?: R.layout.customer_gift_card
        // With this view as the root, inflate attaches the layout's children here and returns this
        // view, so the lookups in ViewHolder search within this card.
        inflate(context, layoutId, this).apply {
            binding = ViewHolder(this)
        }
    }

    override fun render(state: GiftCardListView.CardListItem) {
        binding.run {
            val card = state.card
            val info = state.info
            // True only when the card has a program whose action list contains an action named
            // PAYMENT_HISTORY; a null program or a null action list gives false.
            var hasTransactions = card
                .paymentCardProgram
                ?.paymentCardActions
                ?.firstOrNull { it.actionName == CardAction.PAYMENT_HISTORY } != null

            // The click handlers are set again on every render, so a reused row reports its
            // current card; actionListener is read at tap time, so taps do nothing while no
            // listener is set.
            this.card.value?.setOnClickAction {
                actionListener?.onCardDetailsClicked(card)
            }

            btnCardSettings.value?.setOnClickAction {
                actionListener?.onCardSelected(card)
            }

            btnCardTransactions.value?.setOnClickAction {
                actionListener?.onCardLongPressed(card)
            }

            // Takes the first balance of the matching type; when paymentBalances is null or has no
            // such entry, the text is set to null.
            cardBalance.value?.text = info.paymentBalances?.find { it.balanceType == BalanceType.Card }?.balance

            loyaltyBalance.value?.text = info.paymentBalances?.find { it.balanceType == BalanceType.Loyalty }?.balance

            // Loyalty cards show the card number next to the title when one is known
            caption.value?.text = info.title.run {
                // For example, a LOYALTY card with title "Club" and number "1234" gets
                // mgn_card_number_symbol formatted with "Club" and "1234", while an empty or null
                // number leaves just "Club".
                val number = info.cardNumber.orEmpty()
                if ((card.cardType == CardType.LOYALTY || card.cardType == CardType.LOYALTY_AND_GIFT) && number.isNotEmpty()) {
                    context.getString(R.string.mgn_card_number_symbol, this, number)
                } else {
                    this
                }
            }

            // These are defaults for every card type; the when block below overrides visibility
            // and the settings icon per type.
            divider.value?.setVisible()

            btnCardSettings.value?.setImageResource(R.drawable.mgn_ic_scan_and_pay_card_options)

            btnCardTransactions.value?.setVisibilityOr(View.GONE, hasTransactions)

            when (card.cardType) {
                CardType.LOYALTY -> {
                    // A loyalty card keeps the settings button only when its program has a
                    // non-empty FAQ, and the button gets the info icon; a null program counts as
                    // having no FAQ.
                    btnCardSettings.value?.setVisibilityOr (View.GONE,
                        card.paymentCardProgram?.let { AvailabilityUtil.faq(it) }?.let { it.isNotEmpty() } == true)
                    btnCardSettings.value?.setImageResource(R.drawable.ic_info)
                    btnCardTransactions.value?.setVisibilityOr(View.GONE, false)
                    loyaltyBalance.value?.setVisible()
                    loyaltyBalanceLabel.value?.setVisible()
                    divider.value?.setGone()
                    cardBalance.value?.setGone()
                    cardBalanceLabel.value?.setGone()
                }
                // Gift cards show only the card balance and its label.
                CardType.GIFT -> {
                    btnCardSettings.value?.setVisible()
                    loyaltyBalance.value?.setGone()
                    loyaltyBalanceLabel.value?.setGone()
                    divider.value?.setGone()

                    cardBalance.value?.setVisible()
                    cardBalanceLabel.value?.setVisible()
                }

                // Cards that are both loyalty and gift show both balances with the divider between
                // them.
                CardType.LOYALTY_AND_GIFT -> {
                    btnCardSettings.value?.setVisible()
                    loyaltyBalance.value?.setVisible()
                    loyaltyBalanceLabel.value?.setVisible()
                    divider.value?.setVisible()
                    cardBalance.value?.setVisible()
                    cardBalanceLabel.value?.setVisible()
                }

                else -> {
                    caption.value?.text = null
                    btnCardSettings.value?.setGone()
                    // For other card types the caption is plain info.title and every balance view
                    // is shown.
                    caption.value?.text = info.title
                    btnCardSettings.value?.setVisible()
                    loyaltyBalance.value?.setVisible()
                    loyaltyBalanceLabel.value?.setVisible()
                    divider.value?.setVisible()
                    cardBalance.value?.setVisible()
                    cardBalanceLabel.value?.setVisible()
                }
            }
        }
    }

    /**
     * The click handlers created in render read this field each time a view is tapped.
     */
    override fun setActionListener(actionListener: GiftCardRecyclerAdapter.ActionListener?) {
        this.actionListener = actionListener
    }

    override fun observe(owner: LifecycleOwner, handler: Observer<Any>) {
        // The handler is registered on showLoyaltyCardLiveData and follows the owner's lifecycle.
        showLoyaltyCardLiveData.observe(owner!!, handler!!)
    }
}
