/*
 * Hosts the delivery-address screen as a ConstraintLayout that inflates its layout, receives
 * injected dependencies and coordinates child views for map search, address list, address details,
 * empty state and messages. After construction, bind must be called: it looks up the children,
 * subscribes to each one's events and re-posts them, converted by mapper functions, as
 * LocationDeliveryView events on one shared LiveData that outside observers reach through observe.
 * In the other direction, render splits a screen state into per-child states, and input routes
 * each effect to the children that accept it before handling screen-level effects such as the
 * details transition or the hint snackbar.
 */
package com.lorlalin.shared.features.location.delivery.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.delivery.mapper.deliveryAddressDetailsViewOutputToLocationDeliveryViewOutput
import com.lorlalin.shared.features.location.delivery.mapper.deliveryAddressEmptyViewOutputToLocationDeliveryViewOutput
import com.lorlalin.shared.features.location.delivery.mapper.deliveryAddressListViewOutPutToLocationDeliveryViewOutput
import com.lorlalin.shared.features.location.delivery.mapper.deliveryAddressMapSearchViewOutputToLocationDeliveryViewOutput
import com.lorlalin.shared.features.location.delivery.mapper.deliveryAddressMessageViewOutputToLocationDeliveryViewOutput
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryViewInputToDeliveryAddressDetailsViewInput
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryViewInputToDeliveryAddressMapSearchViewInput
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryViewStateToDeliveryAddressMapSearchViewState
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryViewStateToDeliveryAddressMessageViewState
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.address_empty.DeliveryAddressEmptyView
import com.lorlalin.shared.features.location.delivery.view.address_list.DeliveryAddressListView
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.moveToTop
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject
import app.wiring.SharedApplication
import com.lorlalin.shared.features.location.delivery.inject

class LocationDeliveryViewImpl(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet, 0),
    LocationDeliveryView {

    /**
     * Child references start null and are filled by bind through safe casts, so every call on them
     * uses ?. and is skipped when a child is missing or of another type.
     */
    private var mapSearchView: DeliveryAddressMapSearchContract? = null
    private var addressListView: DeliveryAddressListView? = null
    private var addressDetailsView: DeliveryAddressDetailsContract? = null
    private var addressEmptyView: DeliveryAddressEmptyView? = null

    private var messagesView: LocationMessagesView? = null
    /**
     * Set only in bind; calling render before bind throws UninitializedPropertyAccessException on
     * the loading calls.
     */
    private lateinit var baseContract: BaseView
    private var anchorView: View? = null

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Created in bind, so effects that touch binding, such as ShowDeliveryAddressDetailsEffect,
     * must not arrive before bind has run.
     */
    lateinit var binding: ViewDeliveryAddressViewHolder

    /**
     * Exposes the private handler as the view's input function, so callers push effects without a
     * reference to this class's internals.
     */
    override val input: (LocationDeliveryView.Effect) -> Unit = ::handleInputEvent

    private fun handleInputEvent(effect: LocationDeliveryView.Effect) {
        // Each effect is first offered to the mapper functions, and only a non-null mapping is
        // forwarded; an effect can therefore reach a child and still be handled again by the when
        // below.
        locationDeliveryViewInputToDeliveryAddressMapSearchViewInput(effect)?.let { mapSearchView?.input?.invoke(it) }
        locationDeliveryViewInputToDeliveryAddressDetailsViewInput(effect)?.let { addressDetailsView?.input?.invoke(it) }

        when (effect) {

            is LocationDeliveryView.Effect.AddressAddedEffect -> {
                val deliveryAddress = effect.deliveryAddress
                timber.log.Timber.Forest.d("Selected Delivery Address: $deliveryAddress")
                // Turns the added address straight back into a confirmation event for observers of
                // this view, without waiting for any further user action.
                postState(
                    LocationDeliveryView.Event.OnDeliveryAddressConfirmedEvent(
                        deliveryAddress
                    )
                )
            }


            is LocationDeliveryView.Effect.ShowDeliveryAddressDetailsEffect -> {
                // Runs the motion layout to its end state before rendering the details child, so
                // the details panel is shown with the effect's address.
                binding.mapAndDetailsMotionLayout.value?.transitionToEnd()
                addressDetailsView?.render(DeliveryAddressDetailsContract.DeliveryAddressDetailsViewState(deliveryAddress = effect.deliveryAddress))
            }


            is LocationDeliveryView.Effect.ShowMapEffect -> {
                // The snackbar is kept in a field so onDetachedFromWindow can dismiss it; each
                // ShowMapEffect builds a new one and replaces the stored reference.
                snackbar = Snackbar.make(
                    this,
                    R.string.mgn_locations_deliver_not_all_location_hint,
                    Snackbar.LENGTH_INDEFINITE
                ).apply {
                    // Raises the message line limit so the longer hint text is not cut off.
                    view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
                    // The action has an empty handler, so tapping it only closes the snackbar.
                    setAction(R.string.mgn_button_okay) { }
                    if (!isShown) {
                        // When no anchor view was found in bind, the snackbar is shown directly;
                        // otherwise it is handed to moveToTop with the anchor view.
                        this@LocationDeliveryViewImpl.anchorView?.let { moveToTop(it) } ?: show()
                    }
                }
            }

            is LocationDeliveryView.Effect.NavigateBackEffect -> {
            }

            is LocationDeliveryView.Effect.ShowLoadingEffect -> {
            }
            is LocationDeliveryView.Effect.HideKeyboardEffect -> {
            }

            is LocationDeliveryView.Effect.ShowErrorEffect -> {
            }

            is LocationDeliveryView.Effect.ShowSearchSuggestionsEffect -> {
            }

            is LocationDeliveryView.Effect.MoveMapEffect -> {
            }

            is LocationDeliveryView.Effect.RemoveMarkerEffect -> {
            }

            is LocationDeliveryView.Effect.ShowLocationPermissionDeniedEffect -> {
            }
        }
    }


    private var snackbar: Snackbar? = null
    /**
     * Single outlet for all events from this view and its children; postState writes to it and
     * observe subscribes to it.
     */
    private val viewStates = SingleEventLiveData<LocationDeliveryView.Event>()

    init {
        // The layout must be inflated into this view before bind runs its findViewById lookups;
        // injection here makes permissionManager set as soon as construction finishes.
        inflate(context, R.layout.view_location_delivery, this)
        SharedApplication.INSTANCE.appComponent.inject(this)
    }


    override fun bind(lifecycleOwner: LifecycleOwner, baseContract: BaseView, savedInstanceState: Bundle?) {
        this.baseContract = baseContract
        binding = ViewDeliveryAddressViewHolder(this)

        // Only the map search child is also bound with the lifecycle owner, base contract and
        // saved state; the other children are only observed.
        mapSearchView = binding.deliveryAddressMapSearchView.value as? DeliveryAddressMapSearchContract
        // Each child observer converts the child's event with its matching mapper and posts the
        // result, so outside observers see only LocationDeliveryView events.
        mapSearchView?.observe(lifecycleOwner, Observer { event ->
            postState(deliveryAddressMapSearchViewOutputToLocationDeliveryViewOutput(event))
        })
        mapSearchView?.bind(lifecycleOwner, baseContract, savedInstanceState)

        addressListView = binding.deliveryAddressListView.value as? DeliveryAddressListView
        addressListView?.observe(lifecycleOwner, { event ->
            postState(deliveryAddressListViewOutPutToLocationDeliveryViewOutput(event))
        })
        addressDetailsView = binding.deliveryAddressDetailsView.value as? DeliveryAddressDetailsContract
        addressDetailsView?.observe(lifecycleOwner, { event ->
            postState(deliveryAddressDetailsViewOutputToLocationDeliveryViewOutput(event))
        })
        addressEmptyView = binding.deliveryAddressEmptyView.value as? DeliveryAddressEmptyView
        addressEmptyView?.observe(lifecycleOwner, { event ->
            postState(deliveryAddressEmptyViewOutputToLocationDeliveryViewOutput(event))
        })
        messagesView =
            binding.deliveryAddressMessageView.value as? LocationMessagesView
        messagesView?.observe(lifecycleOwner, Observer { event ->
            postState(deliveryAddressMessageViewOutputToLocationDeliveryViewOutput(event))
        })
        // Read last and used later as the anchor for the hint snackbar; a null result leads to a
        // plain show().
        anchorView = binding.topAnchorView.value
    }

    fun postState(event: LocationDeliveryView.Event) {
        // Assigns the LiveData value directly, so this is meant to be called on the main thread.
        viewStates.value = event
    }

    override fun onDetachedFromWindow() {
        // Dismisses a still-visible snackbar before the view leaves the window, then lets the
        // superclass finish detaching.
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                snackbar!!.dismiss()
            }
        }
        super.onDetachedFromWindow()
    }


    override fun render(state: LocationDeliveryView.LocationDeliveryViewState) {

        // Loading is shown or hidden through the base contract on every render, so the indicator
        // always follows state.isLoading.
        if (state.isLoading) {
            baseContract.showLoading()
        } else {
            baseContract.hideLoading()
        }

        mapSearchView?.render(locationDeliveryViewStateToDeliveryAddressMapSearchViewState(state))

        // The message child is made visible and rendered only while showMsg is true; otherwise it
        // is set gone and its previous state is left as it was.
        if (state.showMsg) {
            binding.deliveryAddressMessageView.value?.setVisible()
            messagesView?.render(locationDeliveryViewStateToDeliveryAddressMessageViewState(state))
        } else {
            binding.deliveryAddressMessageView.value?.setGone()
        }
        // The empty view is reset to a default state on each render, then overwritten below for
        // the two empty-type screens; for EMPTY_ADDRESSES it is rendered twice and ends with
        // ViewState(true, false).
        addressEmptyView?.render(DeliveryAddressEmptyView.ViewState())
        when (state.screenStateType) {
            LocationDeliveryView.ScreenStateType.ADDRESSES -> {
                // The list child receives the full address list, which may be empty.
                addressListView?.render(DeliveryAddressListView.DeliveryAddressListViewState(state.deliveryAddresses))
                if (state.deliveryAddresses.isEmpty()) {
                }
            }
            LocationDeliveryView.ScreenStateType.EMPTY_ADDRESSES -> {
                addressEmptyView?.render(DeliveryAddressEmptyView.ViewState(true, false))
            }

            LocationDeliveryView.ScreenStateType.SIGN_IN_TO_SEE -> {
                addressEmptyView?.render(DeliveryAddressEmptyView.ViewState(true, true))

            }
            LocationDeliveryView.ScreenStateType.MAP -> {
                // Switching to the map clears the address list through its input instead of
                // rendering it a new state.
                addressListView?.input?.invoke(DeliveryAddressListView.DeliveryAddressListViewInput.ClearInput)
            }
        }
    }

    /**
     * Subscribes the listener to the shared LiveData for the owner's lifecycle, so it receives
     * events posted by this view and by every observed child.
     */
    override fun observe(owner: LifecycleOwner, listener: Observer<LocationDeliveryView.Event>) {
        viewStates.observe(owner, listener)
    }

    // Child views of the delivery layout, looked up on first access.
    class ViewDeliveryAddressViewHolder(
        private val root: View
    ) {

        /**
         * Each lookup runs once on first access and its result, including null for a missing id,
         * is cached for all later reads.
         */
        val deliveryAddressMapSearchView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.delivery_address_map_search_view)
        }

        val deliveryAddressMessageView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.delivery_address_message_view)
        }
        val deliveryAddressListView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.delivery_address_list_view)
        }
        val deliveryAddressDetailsView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.delivery_address_details_view)
        }
        /**
         * Typed as MotionLayout so the details effect can call transitionToEnd on it without a
         * cast.
         */
        val mapAndDetailsMotionLayout: Lazy<MotionLayout?> = lazy {
            root.findViewById<MotionLayout>(R.id.map_and_details_motion_layout)
        }
        val deliveryAddressEmptyView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.delivery_address_empty_view)
        }

        val topAnchorView: Lazy<View?> = lazy {
            root.findViewById<View>(R.id.top_anchor_view)
        }
    }
}
