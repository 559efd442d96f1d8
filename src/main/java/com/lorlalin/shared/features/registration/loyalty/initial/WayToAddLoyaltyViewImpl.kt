/*
 * Implements the selector view as a ConstraintLayout. It inflates the card layout into itself and
 * turns button clicks into events on a live-data stream that observers reach through observe.
 * State arrives through render, which swaps the shown buttons, loads the card image and toggles
 * the host activity's loading indicator. Events flow out and state flows in, with no link between
 * the two inside this class.
 */
package com.lorlalin.shared.features.registration.loyalty.initial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyView.UiEvent
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyView.ViewState
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import attributes.AttributeReader

class WayToAddLoyaltyViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), WayToAddLoyaltyView {

    /**
     * Any lookup may be null when a custom layout omits that id. Every use below is null-safe, so
     * missing widgets are skipped.
     */
    class WayToAddLoyaltyViews(view: View) {
        val primaryAddExistingCardButton = view.findViewById<View>(R.id.btn_add_existing_card_primary)
        val addExistingCardButton = view.findViewById<View>(R.id.btn_add_existing_card)
        val generateCardButton = view.findViewById<View>(R.id.btn_generate_card)
        val cardImage: ImageView? = view.findViewById(R.id.img_add_loyalty_card)
    }

    val views: WayToAddLoyaltyViews

    /**
     * Every click handler writes its event here, and observe registers observers on it.
     */
    val state = SingleEventLiveData<UiEvent>()

    /**
     * Resolved on first render. If the activity is not a BaseView, this is null and loading
     * changes are ignored.
     */
    private val baseContract: BaseView? by lazy { context.findActivity() as? BaseView }

    init {
        // A layout given in the XML attributes replaces the default card layout
        val layoutRes = AttributeReader.readLayoutResource(this, attrs) ?: R.layout.view_way_to_add_loyalty_card
        // Passing this as the root attaches the inflated content to this view.
        val layout = View.inflate(context, layoutRes, this)

        views = WayToAddLoyaltyViews(layout)

        // Both existing-card buttons emit the same event, so the presenter cannot tell them apart.
        views.primaryAddExistingCardButton?.setOnClickAction {
            state.value = UiEvent.AddExistingCardClicked
        }
        views.addExistingCardButton?.setOnClickAction {
            state.value = UiEvent.AddExistingCardClicked
        }
        views.generateCardButton?.setOnClickAction {
            state.value = UiEvent.GenerateCardClicked
        }
    }

    override fun render(viewState: ViewState) {
        val onlyAllowToInputExistingCard = viewState.onlyAllowToInputExistingCard

        // The primary button follows the flag and the other two follow its negation, so the two
        // modes switch between disjoint button sets.
        views.primaryAddExistingCardButton?.setVisibilityOr(GONE, onlyAllowToInputExistingCard)
        views.addExistingCardButton?.setVisibilityOr(GONE, !onlyAllowToInputExistingCard)
        views.generateCardButton?.setVisibilityOr(GONE, !onlyAllowToInputExistingCard)

        val cardImg = viewState.cardImg
        // Only http or https URLs are loaded. The empty default is skipped, and any image already
        // shown stays.
        if (URLUtil.isNetworkUrl(cardImg)) {
            views.cardImage?.loadImageOptional(cardImg)
        }

        // Every render sets the indicator one way or the other, so a state with isLoading false
        // clears an earlier loading state.
        if (viewState.isLoading) {
            baseContract?.showLoading()
        } else {
            baseContract?.hideLoading()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<UiEvent>) {
        state.observe(owner, observer)
    }

}
