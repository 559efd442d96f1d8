/*
 * Shows delivery addresses as a vertical RecyclerView with dividers inside a ConstraintLayout, and
 * turns taps on each row into output events. render replaces the adapter's whole list. The adapter
 * binds each row and wires the row tap and the remove and edit buttons to an AddressItemListener.
 * That listener is installed during init and posts the matching output event on a
 * SingleEventLiveData, which callers subscribe to through observe. The ClearInput command hides
 * the view and empties the list until render is called again.
 */
package com.lorlalin.shared.features.location.delivery.view.address_list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.visible

class SharedDeliveryAddressListView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), DeliveryAddressListView {

    /**
     * AddressListViewListener writes events here through value, so under LiveData rules they must
     * be posted on the main thread.
     */
    private val addressEvents = SingleEventLiveData<DeliveryAddressListView.DeliveryAddressListViewOutput>()

    /**
     * Assigned in init before setUpListener runs, which reads it.
     */
    private lateinit var adapter: SharedDeliveryAddressListAdapter

    init {
        //inflate and bind views
        View.inflate(context, R.layout.view_delivery_addresses_list, this)

        // The lookup only works after the inflate above, because the RecyclerView comes from that
        // layout.
        val holder = SharedDeliveryAddressListViewHolder(this)
        val recyclerView = holder.addressesList
        adapter = SharedDeliveryAddressListAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL)
        recyclerView.addItemDecoration(itemDecoration)

        // Must follow the adapter assignment, or reading the lateinit adapter would throw
        // UninitializedPropertyAccessException.
        setUpListener()
    }

    class SharedDeliveryAddressListViewHolder(
        val root: View
    ) {
        /**
         * Looked up once, on first access, then cached.
         */
        val addressesList: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.addresses_list) }
    }

    /**
     * Makes the view visible again, undoing a previous ClearInput, then swaps in the full list and
     * rebinds every row with notifyDataSetChanged.
     */
    override fun render(model: DeliveryAddressListView.DeliveryAddressListViewState) {
        this.visible()

        adapter.addresses = model.addresses
        adapter.notifyDataSetChanged()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<DeliveryAddressListView.DeliveryAddressListViewOutput>) {
        addressEvents.observe(owner, observer)
    }

    //region UI Adapter/ViewHolder
    class SharedDeliveryAddressListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var addresses: List<DeliveryAddress> = listOf()

        /**
         * Null until setUpListener runs; while it is null, row and button taps do nothing because
         * each call uses ?.
         */
        var listener: AddressItemListener? = null

        override fun getItemCount() = addresses.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = parent.inflateView(R.layout.list_item_delivery_address)
            return DeliveryAddressItemHolder(root)
        }

        /**
         * The cast holds because onCreateViewHolder only creates DeliveryAddressItemHolder. Click
         * listeners are set again on every bind because holders are recycled, so each lambda
         * captures the address at this position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as DeliveryAddressItemHolder
            val deliveryAddress = addresses[position]
            vh.bind(deliveryAddress) { listener?.onSelect(deliveryAddress) }

            // bind button listeners here
            vh.removeButton?.setOnClickListener { listener?.onDelete(deliveryAddress) }
            vh.editButton?.setOnClickListener { listener?.onEdit(deliveryAddress) }
        }

        interface AddressItemListener {
            fun onEdit(address: DeliveryAddress)
            fun onDelete(address: DeliveryAddress)
            fun onSelect(address: DeliveryAddress)
        }

        class DeliveryAddressItemHolder(root: View) : RecyclerView.ViewHolder(root) {
            val addressLine1 = root.findViewById<TextView>(R.id.address_line_1)
            val addressLine2 = root.findViewById<TextView>(R.id.address_line_2)
            val addressLine3 = root.findViewById<TextView>(R.id.address_line_3)
            val removeButton = root.findViewById<View>(R.id.btn_remove)
            val editButton = root.findViewById<View>(R.id.btn_edit)

            private val resources = lazy { root.resources }

            fun bind(deliveryAddress: DeliveryAddress, listener: () -> Unit) {
                var streetName = deliveryAddress.streetName
                val suiteNumber = deliveryAddress.suiteNumber
                val city = deliveryAddress.city
                val postalCode = deliveryAddress.postalCode
                val province = deliveryAddress.province
                val country = deliveryAddress.country

                addressLine1?.apply {
                    if (suiteNumber.isNotEmpty()) {
                        val format = this@DeliveryAddressItemHolder.resources.value.getString(R.string.mgn_format_delivery_address_line_1)
                        // The format receives streetName and then suiteNumber as its two
                        // arguments; with no suite number, the plain street name is shown.
                        streetName = format.format(streetName, suiteNumber)
                    }
                    text = streetName
                }

                addressLine2?.apply {
                    val addressLine2Builder = StringBuilder(city)
                    if (postalCode.isNotEmpty()) {
                        addressLine2Builder.append(", ")
                    }
                    addressLine2Builder.append(postalCode)
                    text = addressLine2Builder
                }
                addressLine3?.apply {
                    val addressLine3Builder = StringBuilder(province)
                    if (country.isNotEmpty()) {
                        addressLine3Builder.append(", ")
                    }
                    addressLine3Builder.append(country)
                    text = addressLine3Builder
                }

                // A tap anywhere on the row runs the select callback supplied by the adapter.
                itemView.setOnClickListener { listener() }
            }
        }
    }
    //endregion

    private class AddressListViewListener(val view: SharedDeliveryAddressListView) : SharedDeliveryAddressListView.SharedDeliveryAddressListAdapter.AddressItemListener {
        override fun onEdit(address: DeliveryAddress) {
            view.addressEvents.value = DeliveryAddressListView.DeliveryAddressListViewOutput.OnEditCustomerAddressEvent(address)
        }

        /**
         * An address with a null id produces no delete event.
         */
        override fun onDelete(address: DeliveryAddress) {
            address.id?.let {
                view.addressEvents.value = DeliveryAddressListView.DeliveryAddressListViewOutput.OnDeleteCustomerAddressEvent(it)
            }
        }

        override fun onSelect(address: DeliveryAddress) {
            view.addressEvents.value = DeliveryAddressListView.DeliveryAddressListViewOutput.OnSelectDeliveryCustomerAddressEvent(address)
        }

    }

    /**
     * Each step runs only when needed: the view is hidden only if it is visible, and the list is
     * cleared and refreshed only if it has items, so repeated clears do not trigger a full rebind.
     */
    override val input: (DeliveryAddressListView.DeliveryAddressListViewInput) -> Unit = {
        when (it) {
            DeliveryAddressListView.DeliveryAddressListViewInput.ClearInput -> {
                if (this.isVisible) this.gone()
                if (adapter.addresses.isNotEmpty()) {
                    adapter.addresses = emptyList()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The listener keeps a reference to this view so it can reach its private addressEvents.
     */
    private fun setUpListener() {
        adapter.listener = AddressListViewListener(this)
    }
}
