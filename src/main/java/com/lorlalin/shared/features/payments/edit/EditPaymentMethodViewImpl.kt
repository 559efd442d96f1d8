/*
 * Android view layer for editing a payment method. Its init block builds a StateBroadcaster with
 * two renderers: one toggles the host's loading indicator and one draws the card info and action
 * rows. The broadcaster is assigned as the renderer, dependencies are injected, and action clicks
 * are wired to send ViewEffect objects via sendEvent. Both renderers cache the last value they
 * saw, so repeated identical models cause no redraw.
 */
package com.lorlalin.shared.features.payments.edit

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PaymentMethodActionView
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.wiring.SharedApplication
import javax.inject.Inject

class EditPaymentMethodViewImpl(view: View, private val cardInfoFormatter: CardInfoMapper, private val baseContract: BaseView) :
    BaseEventViewModel<EditPaymentMethodView.Model, EditPaymentMethodView.ViewEffect>(0), EditPaymentMethodView {

    /**
     * Filled by the appComponent.inject(this) call in init; it is lateinit, so reading it before
     * that call throws.
     */
    @field:Inject
    internal lateinit var appSettings: AppSettings

    override val renderer: StateRenderer<EditPaymentMethodView.Model>
    /**
     * Kept so the renderer can resolve the on/off label strings.
     */
    private val context: Context = view.context

    /**
     * The findViewById results are assigned to non-null Kotlin types, so a layout missing any of
     * these ids fails with an exception while the object is being constructed.
     */
    private val cardInfoView: PaymentMethodInfoView = view.findViewById(R.id.card_info)

    private val loadMoneyAction: View = view.findViewById(R.id.load_action)
    private val loadMoneyActionDivider: View = view.findViewById(R.id.load_action_divider)
    private val setupAutoReloadAction: PaymentMethodActionView = view.findViewById(R.id.setup_autoreload_action)
    private val setupAutoReloadActionDivider: View = view.findViewById(R.id.setup_autoreload_action_divider)
    private val deleteActionDivider: View = view.findViewById(R.id.delete_action_divider)
    private val deleteAction: PaymentMethodActionView = view.findViewById(R.id.delete_action)

    /**
     * Order matters here: the renderers are registered and renderer is assigned before injection
     * and before any click can send an event.
     */
    init {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)

        // The loading renderer is added first and the card renderer second.
        val broadcaster = StateBroadcaster<EditPaymentMethodView.Model>().apply {
            // Toggles the loading indicator only when the loading flag changes
            renderers.add(object : StateRenderer<EditPaymentMethodView.Model> {
                // Null means no model has been seen yet, so the first render always calls
                // showLoading or hideLoading. For loading values false, false, true, the calls are
                // hideLoading, then nothing, then showLoading.
                var lastLoading: Boolean? = null

                override fun render(state: EditPaymentMethodView.Model) {
                    val loading = state.isLoading
                    val previous = lastLoading
                    lastLoading = loading
                    // When the flag is unchanged, nothing is called, which avoids showing or
                    // hiding the host loading UI twice.
                    if (previous == null || loading != previous) {
                        if (loading) baseContract.showLoading() else baseContract.hideLoading()
                    }
                }
            })

            // Re-renders the card details only when the model changes
            renderers.add(object : StateRenderer<EditPaymentMethodView.Model> {
                // Null forces a full draw on the first model; later models redraw only when !=
                // reports a difference from the last one.
                var lastState: EditPaymentMethodView.Model? = null

                override fun render(state: EditPaymentMethodView.Model) {
                    val previous = lastState
                    lastState = state
                    if (previous == null || state != previous) {
                        val formattedCardInfo = cardInfoFormatter.toPaymentMethodInfo(state.paymentMethod)
                        cardInfoView.render(PaymentMethodInfoView.State(formattedCardInfo, state.deleteEnabled))

                        // The load-money and auto-reload rows and their dividers appear only when
                        // a customer card is present, with GONE used as the fallback visibility.
                        val showCardActions = state.customerCard != null
                        loadMoneyAction.setVisibilityOr(View.GONE, showCardActions)
                        loadMoneyActionDivider.setVisibilityOr(View.GONE, showCardActions)
                        setupAutoReloadAction.setVisibilityOr(View.GONE, showCardActions)
                        setupAutoReloadActionDivider.setVisibilityOr(View.GONE, showCardActions)
                        // Runs even without a card: null?.autoReloadEnabled == true is false, so
                        // the hidden row then carries the "off" label.
                        setupAutoReloadAction.setStatusText(
                            if (state.customerCard?.autoReloadEnabled == true) context.getString(R.string.mgn_label_on) else
                                context.getString(R.string.mgn_label_off)
                        )

                        // The delete row and its divider follow the same deleteEnabled flag that
                        // was passed to cardInfoView above.
                        deleteAction.setVisibilityOr(View.GONE, state.deleteEnabled)
                        deleteActionDivider.setVisibilityOr(View.GONE, state.deleteEnabled)
                    }
                }
            })
        }

        // renderer is a val without an initializer, so init must assign it exactly once.
        renderer = broadcaster

        // Injection happens in init, after renderer is set, so appSettings is available once
        // construction finishes.
        SharedApplication.INSTANCE.appComponent.inject(this)

        // Clicks only emit ViewEffect objects; EditPaymentMethodTransformerViewEventToEvent
        // decides which FeatureEvent each one becomes.
        toolbar.setNavigationOnClickListener { sendEvent(EditPaymentMethodView.ViewEffect.ErrorDismissedEffect) }
        deleteAction.setOnClickAction { sendEvent(EditPaymentMethodView.ViewEffect.SaveSucceededEffect) }
        setupAutoReloadAction.setOnClickAction { sendEvent(EditPaymentMethodView.ViewEffect.CloseViewEffect) }
        loadMoneyAction.setOnClickAction { sendEvent(EditPaymentMethodView.ViewEffect.DeleteSucceededEffect) }
    }
}
