/*
 * Binds the card settings layout to a CardSettingsView.Model and turns taps into Action2 events.
 * Construction looks up the views, injects AppSettings through the application component and wires
 * the toolbar. The view-details button is shown only when the configured details URL is valid.
 * Each render maps the card to a PaymentCardInfo and may rebrand its title and number. It drops
 * the barcode unless the model asks for it, then updates the card info widget and the card actions
 * holder and toggles BaseView's loading indicator.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2
import android.graphics.Bitmap
import android.view.View
import android.webkit.URLUtil

import androidx.appcompat.widget.Toolbar

import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject
import app.viewmodel.BaseEventViewModel

class CardSettingsViewImpl(

    view: View,
    private val cardInfoMapper: CardInfoMapper,
    private val baseContract: BaseView,
) : BaseEventViewModel<CardSettingsView.Model, CardSettingsView.Action2>(0), CardSettingsView {

    private val context = view.context
    private val cardInfoView = view.findViewById<PaymentMethodInfoView>(R.id.card_info)
    private val cardActionsView = CardSettingsViewHolder(view, CardActionsListener(this))
    @Inject
    lateinit var appSettings: AppSettings

    init {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val btnViewDetails = view.findViewById<View>(R.id.btn_view_details)
        SharedApplication.INSTANCE.appComponent.inject(this)
        toolbar?.setNavigationOnClickListener { sendEvent(CardSettingsView.Action2.ReloadClickedEvent) }
        val viewDetailsUrl = appSettings.cardSettings().cardDetailsUrl()
        // isValidUrl returns false for a null or empty string, so a missing details URL hides the
        // button instead of leaving it clickable.
        if (URLUtil.isValidUrl(viewDetailsUrl)) {
            btnViewDetails?.setVisible()
            btnViewDetails?.setOnClick { sendEvent(CardSettingsView.Action2.OnBtnCardDetailsClickedEvent(viewDetailsUrl)) }
        } else {
            btnViewDetails?.setGone()
        }
    }

    override fun render(state: CardSettingsView.Model) {
        val card: CustomerCard? = state.card
        if (card != null) {
            var cardInfo = cardInfoMapper.toCardInfo(card)
            if (appSettings.isCardBrandingEnabled()) {
                val brandName = card.paymentCardProgram?.brandName
                // With branding on, the format string receives the mapped title first and the
                // brand name second. A null or empty brand name keeps the mapped title unchanged.
                var name: String? = if (!brandName.isNullOrEmpty()) {
                    context.resources.getString(R.string.mgn_customer_card_brand_title).format(cardInfo.title, brandName)
                } else {
                    cardInfo.title
                }
                val description: String? = card.number
                val imageBitmap: Bitmap? = card.image
                cardInfo = cardInfo.copy(title = name.orEmpty(), cardNumber = description, barCodeBitmap = if (state.isBarCodeVisible) imageBitmap else null)
            }
            // Without a visible barcode the card image is not shown.
            if (!state.isBarCodeVisible) {
                cardInfo = cardInfo.copy(barCodeBitmap = null)
            }
            cardInfoView?.render(PaymentMethodInfoView.State(cardInfo, true))
            // The actions holder is updated only when a card is present, so a null card leaves it
            // showing whatever was last rendered.
            cardActionsView.render(CardSettingsContract2.CardSettingsState(card))
        } else {
            // With no card, the info widget gets a default PaymentCardInfo() in place of stale
            // card data.
            cardInfoView?.render(PaymentMethodInfoView.State(PaymentCardInfo(), true))
        }
        // The loading indicator belongs to the shared BaseView, so every render shows or hides it
        // explicitly.
        if (state.isLoading) {
            baseContract.showLoading()
        } else {
            baseContract.hideLoading()
        }
    }

}

typealias EditGiftCardViewImpl = CardSettingsViewImpl
