/*
 * Renders the selected card onto the secondary view: the barcode area, card number, balance date
 * and loyalty label. It keeps the previously rendered card in lastCard and skips the whole render
 * when the new card equals it with the same image link and timestamp. A missing or template card
 * switches the view back to the code-entry layout. Otherwise it shows the details and picks a
 * barcode image source in order: decoded Base64 data, then the image link, else it clears the
 * image. The loyalty label is updated on every render that is not skipped, including the
 * missing-card path.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import android.util.Base64
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorlalin.shared.data.network.model.BarcodeType
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.util.hide
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.show
import app.viewmodel.StateRenderer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.isToday
import org.joda.time.DateTime

/**
 * Renders the selected card's visual state — barcode image, card number and the
 * visibility of the loyalty label. Operates on the secondary view.
 *
 * Tracks `lastCard` so the early bail-out compares the *new* card to the *previous*
 * card, not to itself.
 */
class CustomerCardRenderer(
    private val primaryView: GiftCardListDetailViewImpl,
    private val secondaryView: GiftCardListDetailViewImpl,
) : StateRenderer<CardDetailStore.CardDetailState> {
    /**
     * Null until the first render and after any render of a null card, so neither of those cases
     * can skip the render.
     */
    private var lastCard: CustomerCard? = null

    override fun render(state: CardDetailStore.CardDetailState) {
        val last = lastCard
        val card = state.card
        // Stored before the skip check, so the next render compares against this state's card
        // whether or not this one returns early.
        lastCard = card

        // Early bail-out if the card didn't actually change.
        if (last != null &&
            card == last &&
            card?.imageLink == last.imageLink &&
            card?.timestamp == last.timestamp
        ) {
            // Only reached with a non-null previous card, so repeated null cards repaint the
            // hidden layout each time.
            return
        }

        with(secondaryView) {
            // The run block lets return@run leave just the barcode section, so the loyalty label
            // line below still runs for missing or template cards.
            run {
                // A missing or template card hides all barcode rendering.
                if (card == null || card.isTemplate) {
                    nameView?.hide()
                    barcodeImage?.visibility = View.INVISIBLE
                    barcodeView?.visibility = View.INVISIBLE
                    numberView?.text = null
                    codeView?.show()
                    codeLabelView?.show()
                    detailsView?.hide()
                    return@run
                }

                detailsView?.show()
                codeView?.hide()
                codeLabelView?.hide()
                barcodeView?.show()

                // A new listener bound to this card replaces the old one on each full render.
                barcodeView?.onClick(barCodeClickListener(card))

                // post queues the split on the view's message queue instead of running it during
                // this render.
                numberView?.post { numberView?.setSplitNumber(card.number) }
                // The balance's "as of" line (SwitchRunnableUnselected's last kind): a time from
                // today shows as the time, any other as the date and time.
                val timestamp = card.timestamp
                val text = if (DateTime(timestamp).isToday()) {
                    timeFormat.format(timestamp)
                } else {
                    dateTimeFormat.format(timestamp)
                }
                balanceDate?.text = context.getString(R.string.mgn_template_scan_and_pay_card_balance_as_of, text)
                val nameText = card.number
                nameView?.text = nameText

                // A card with no payment program counts as having no barcode.
                val hasBarcode = card.paymentCardProgram.let {
                    it != null && it.isSupportBarcodesFlag
                }

                if (hasBarcode) {
                    barcodeImage?.show()

                    // The name line stays hidden when the card number is an empty string.
                    nameView?.setVisible(View.GONE, nameText.isNotEmpty())

                    barcodeImage?.let { image ->
                        when {
                            // Base64-encoded barcode image data.
                            card.barcodeData?.type === BarcodeType.Base64 -> {
                                image.show()
                                val data = card.barcodeData!!.data
                                // Everything after the first "base64" marker is decoded; data
                                // without the marker is decoded whole, and null data decodes an
                                // empty string.
                                val base64 = data?.let { if (it.contains("base64")) it.substringAfter("base64") else it } ?: ""
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, and nothing here catches it.
                                val array = Base64.decode(base64, Base64.DEFAULT)
                                Glide.with(containerView)
                                    .load(array)
                                    .into(image)
                            }

                            // Card image.
                            card.imageLink != null -> {
                                image.show()
                                Glide.with(containerView)
                                    .asDrawable()
                                    .load(card.imageLink)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(image)
                            }

                            // No image — clear the view.
                            else -> {
                                // Clearing cancels any earlier Glide request for this image, so a
                                // slow load cannot repaint it after it is hidden.
                                Glide.with(containerView)
                                    .clear(image)
                                image.hide()
                                nameView?.hide()
                            }
                        }
                    }
                } else {
                    barcodeImage?.hide()
                    nameView?.hide()
                }
            }

            // Compared by identity against the LOYALTY constant, and a null card leaves the label
            // hidden.
            loyaltyLabel?.setVisible(View.GONE, card?.cardType === CardType.LOYALTY)
        }
    }
}
