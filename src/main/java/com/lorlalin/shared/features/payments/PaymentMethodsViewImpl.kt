/*
 * Binds a payment-methods screen's views to a stream of PaymentMethodsState values and turns user
 * taps into Event objects sent through sendEvent. The constructor looks up every view once, and
 * the init block wires the click handlers, the toolbar and the RecyclerView. Each state goes to a
 * StateBroadcaster whose renderers each handle one slice of the state: the loading and empty
 * layout, the option buttons, the banner, the extra button, the guest texts, the list items and
 * the gift-card button. Each renderer keeps its own copy of the last slice it drew and skips work
 * when the new slice is equal to it. The isGuest field is written by one renderer and read by
 * another renderer and by a click handler.
 */
package com.lorlalin.shared.features.payments

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.content.extra_btn.NoContentWithExtraBtnView
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.AddCardClickedEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.BackEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.DoneClickedEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.PaymentMethodClickedEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.ReloadEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.Event.RetryEvent
import com.lorlalin.shared.features.payments.PaymentMethodsContract.PaymentMethodsState
import com.lorlalin.shared.features.payments.adapters.PaymentMethodListAdapter
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject
import com.lorlalin.shared.features.payments.PaymentMethodItem
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.wiring.SharedApplication

/**
 * Takes the inflated screen root, a BaseView that owns the screen-wide loading indicator, and a
 * flag for whether list items can be selected. The flag also decides whether the bottom button
 * layout is shown and whether item animations run.
 */
class PaymentMethodsViewImpl(
    view: View,
    private val baseContract: BaseView,
    private val selectable: Boolean,
) : BaseEventViewModel<PaymentMethodsState, Event>(), PaymentMethodsContract {

    /**
     * Taken from the root view so the adapter, the layout manager and the string lookups all use
     * the screen's context.
     */
    private val context: Context = view.context

    /**
     * Filled by the inject call at the start of init, so it must not be read before init has run.
     */
    @Inject
    internal lateinit var appSettings: AppSettings

    private val recyclerView: RecyclerView = view.findViewById(R.id.credit_cards_list)
    private val contentView: View = view.findViewById(R.id.content_view)
    private val emptyView: View? = view.findViewById(R.id.empty_view)
    /**
     * Uses the same empty_view as emptyView, cast with as?, so this is null when that view is
     * missing or is not a NoContentWithExtraBtnView.
     */
    private val extraBtnView = view.findViewById<View>(R.id.empty_view) as? NoContentWithExtraBtnView
    private val doneButton: TextView? = view.findViewById(R.id.btn_done)
    private val bottomButtonLayout: View? = view.findViewById(R.id.bottom_btn_layout)
    private val banner = view.findViewById<BannerView>(R.id.banner)

    /**
     * The skeleton screen is built on this same adapter, so the real list and the placeholder rows
     * share one adapter.
     */
    private val adapter = PaymentMethodListAdapter(context, selectable)

    private val addCardButton: View? = view.findViewById(R.id.btn_add_new_payment_method)

    private val addGiftCardButton: View? = view.findViewById(R.id.btn_add_gift_card)

    private val divider: View? = view.findViewById(R.id.divider)

    /**
     * Non-null only while the loading skeleton is on screen; every branch that ends the skeleton
     * calls hide() and then clears it.
     */
    private var shimmer: com.ethanhua.skeleton.RecyclerViewSkeletonScreen? = null

    /**
     * A copy of state.isGuest kept by the isGuest renderer, so click handlers can branch on it
     * without a state. It is false until the first state arrives.
     */
    private var isGuest = false

    private val stateBroadcaster = StateBroadcaster<PaymentMethodsState>().apply {
        // Loading state
        listeners.add(object : StateRenderer<PaymentMethodsState> {
            // Holds the pair (isLoading, list empty). The first render always goes through because
            // this starts as null.
            var previous: Pair<Boolean, Boolean>? = null
            override fun render(state: PaymentMethodsState) {
                val current = Pair(state.isLoading, state.listItems.isEmpty())
                val pair = previous
                previous = current
                if (pair != null && current == pair) return

                val (isLoading, isListItemsEmpty) = current

                // Four cases. For example, loading with no items shows three skeleton rows, and
                // loading with items keeps the real list and shows the BaseView loader instead.
                if (isLoading) {
                    if (isListItemsEmpty) {
                        baseContract.hideLoading()
                        // The skeleton is drawn through the same recycler and adapter. Every other
                        // branch calls hide() on it and nulls it out.
                        shimmer = com.ethanhua.skeleton.RecyclerViewSkeletonScreen.Builder(recyclerView).apply {
                            adapter(adapter)
                            load(R.layout.list_item_payment_method_skeleton)
                            duration(1500)
                            shimmer(true)
                            angle(0)
                            color(R.color.shimmer_color_20)
                            count(3)
                        }.show()
                        emptyView?.setGone()
                        contentView.setVisible()
                    } else {
                        showContent()
                        // Items are already there, so the real list stays visible while the
                        // screen-wide loader runs over it.
                        baseContract.showLoading()
                        shimmer?.hide()
                        shimmer = null
                    }
                } else {
                    if (isListItemsEmpty) {
                        contentView.setVisible()
                        emptyView?.setVisible()

                        // INVISIBLE rather than GONE, so the list and divider keep their layout
                        // space while the empty view is shown.
                        recyclerView.visibility = View.INVISIBLE
                        divider?.visibility = View.INVISIBLE

                        baseContract.hideLoading()
                        shimmer?.hide()
                        shimmer = null
                        // The bottom buttons are hidden whenever the list is empty, whatever the
                        // selectable flag says.
                        bottomButtonLayout?.setVisibilityOr(GONE, false)
                    } else {
                        baseContract.hideLoading()
                        shimmer?.hide()
                        shimmer = null
                        bottomButtonLayout?.setVisibilityOr(GONE, selectable)
                        showContent()
                    }
                }
            }
        })

        // Options state
        listeners.add(object : StateRenderer<PaymentMethodsState> {
            // Compares whole states with ==, so this runs again whenever any field of the state
            // changes.
            var previous: PaymentMethodsState? = null
            override fun render(state: PaymentMethodsState) {
                val govt = previous
                previous = state
                if (govt != null && state == govt) return

                val isUserCardsEmpty = state.listItems.isEmpty()

                // Reads the outer isGuest field, which the isGuest renderer further down writes,
                // not state.isGuest directly.
                addCardButton?.setVisibilityOr(GONE, !isGuest && !isUserCardsEmpty && state.isShownAddCreditCardBtn)
                doneButton?.isEnabled = state.isDoneBtnEnabled
                // A null title leaves whatever text the button already shows.
                state.btnDoneTitle?.let { doneButton?.text = it }
            }
        })

        // Banner view state
        listeners.add(object : StateRenderer<PaymentMethodsState> {
            var previous: TextMessage? = null
            override fun render(state: PaymentMethodsState) {
                val old = previous
                previous = state.bannerMessage
                // When the last message was null, the banner is drawn again even if the new
                // message is also null.
                if (old != null) if (state.bannerMessage == old) return

                banner.setMessage(state.bannerMessage)
                banner.setVisibilityOr(GONE, state.bannerMessage != null)
            }
        })

        // Extra button is shown only for signed-in users when gift cards can be added
        listeners.add(object : StateRenderer<PaymentMethodsState> {
            var old: Pair<Boolean, Boolean>? = null
            override fun render(state: PaymentMethodsState) {
                val current = Pair(state.isGuest, state.isShownAddGiftCardBtn)
                val previous = old
                old = current
                if (previous != null && current == previous) return
                val (isGuest, isShownAddGiftCardBtn) = current
                // For example, a guest with isShownAddGiftCardBtn true still gets false here.
                extraBtnView?.setBtnExtraVisible(!isGuest && isShownAddGiftCardBtn)
            }
        })

        // isGuest
        listeners.add(object : StateRenderer<PaymentMethodsState> {
            var old: Boolean? = null
            override fun render(state: PaymentMethodsState) {
                val isGuest = state.isGuest
                val previous = old
                old = isGuest
                if (previous != null && isGuest == previous) return

                // Inside with, this.isGuest is the outer field, while the bare isGuest is the
                // local value read from the state.
                with(this@PaymentMethodsViewImpl) {
                    this.isGuest = isGuest

                    val context = context

                    // Guests get sign-in wording on the empty-state message and button; signed-in
                    // users get the empty-list wording and the add-card label.
                    if (isGuest) {
                        extraBtnView?.setMessage(context.resources.getString(R.string.mgn_payment_method_guest_mesasge))
                        extraBtnView?.setBtnTitle(context.resources.getString(R.string.mgn_payment_methods_log_in_join_button_label))
                    } else {
                        extraBtnView?.setMessage(context.resources.getString(R.string.mgn_payment_methods_msg_empty))
                        extraBtnView?.setBtnTitle(context.resources.getString(R.string.mgn_lbl_payment_method_add_credit_card))
                    }
                }
            }

        })

        listeners.add(object : StateRenderer<PaymentMethodsState> {
            var old: List<PaymentMethodItem>? = null
            override fun render(state: PaymentMethodsState) {
                val items = state.listItems
                val previous = old
                old = items
                // The list is compared with == (element by element), so a new list with equal
                // items is not submitted again.
                if (previous != null && items == previous) return

                adapter.submitList(items)
                timber.log.Timber.Forest.i("Rendered: ${items.size} items")
            }
        })

        listeners.add(object : StateRenderer<PaymentMethodsState> {
            var previous: PaymentMethodsState? = null

            override fun render(state: PaymentMethodsState) {
                val current = state
                val old = previous
                previous = current
                if (old != null && current == old) return

                // The gift-card button needs all four conditions: a signed-in user, a non-empty
                // list, the flag in the state, and no load in progress.
                addGiftCardButton?.setVisibilityOr(GONE, !state.isGuest && !state.listItems.isEmpty() && state.isShownAddGiftCardBtn && !state.isLoading)
            }
        })
    }


    /**
     * Hands out the broadcaster, so a state rendered through this property reaches the listeners
     * added above.
     */
    override val renderer: StateRenderer<PaymentMethodsState> get() {
        return stateBroadcaster
    }

    init {
        // Injection runs first so that appSettings is set before anything else in the class can
        // use it.
        SharedApplication.INSTANCE.appComponent.inject(this)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            sendEvent(BackEvent)
        }

        adapter.onPaymentMethodClick = { item: PaymentMethod ->
            sendEvent(PaymentMethodClickedEvent(item))
        }

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@PaymentMethodsViewImpl.adapter
            // A null animator turns off RecyclerView change animations when items can be selected.
            if (selectable) itemAnimator = null
        }

        addCardButton?.setOnClickAction { sendEvent(BackEvent) }

        // Hidden until the first state reaches the gift-card renderer, which then decides its
        // visibility.
        addGiftCardButton?.setVisibilityOr(GONE, false)
        addGiftCardButton?.setOnClickAction { sendEvent(ReloadEvent) }

        extraBtnView?.setOutputListener { event ->
            when (event) {
                NoContentWithExtraBtnView.Output.ButtonClick -> {
                    // The same button sends a different event depending on the guest flag last
                    // copied from the state.
                    if (isGuest) sendEvent(AddCardClickedEvent)
                    else sendEvent(BackEvent)
                }

                NoContentWithExtraBtnView.Output.ExtraButtonClick -> sendEvent(ReloadEvent)
            }
        }

        doneButton?.setOnClickAction { sendEvent(DoneClickedEvent(isOk = true)) }

        // The starting visibility follows selectable; the loading renderer changes it later and
        // hides it when the list is empty.
        bottomButtonLayout?.setVisibilityOr(GONE, selectable)

        banner.apply {
            setPositiveButtonText(TextMessage.ResourceTextMessage(R.string.mgn_label_dismiss))
            setIcon(R.drawable.ic_error_outline_40, null)
            setPositiveClickListener {
                sendEvent(RetryEvent)
            }
        }
    }

    /**
     * Shared by the loading branch that has items and the loaded branch that has items. It undoes
     * the hidden and invisible states set by the empty-list branch.
     */
    private fun showContent() {
        emptyView?.setGone()
        contentView.setVisible()
        recyclerView.setVisible()
        divider?.setVisible()
    }
}
