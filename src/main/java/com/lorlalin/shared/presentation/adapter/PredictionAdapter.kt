/*
 * Shows autocomplete suggestions of two kinds, address suggestions and location suggestions, each
 * with its own layout, holder and binding. Assigning collection goes through CollectionDelegate,
 * which refreshes the whole list. Rows are bound from the item type, and the current click
 * listener is attached to each row's root view. A Filter passes the current collection through
 * unchanged, so a Filterable wrapper such as WrapperRecyclerBaseAdapter can drive this adapter.
 * Views are looked up lazily by the binding classes, and a missing view is skipped.
 */
package com.lorlalin.shared.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@SuppressLint("NotifyDataSetChanged")
class PredictionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val collectionDelegate = CollectionDelegate(emptyList())

    /**
     * Every assignment, even of the same list, triggers a full refresh; changing the contents of
     * the list in place does not.
     */
    internal var collection: List<PredictionItem> by collectionDelegate

    /**
     * Read at bind time, so a new listener reaches only rows bound after it is set.
     */
    var clickListener: (PredictionItem) -> Unit = { _ -> }

    override fun getItemCount(): Int {
        return collection.size
    }

    override fun getItemId(position: Int): Long {
        // indexOf finds the first equal item, so duplicates share an id: equal items at positions
        // 3 and 5 both get 3. Otherwise the id is the position.
        return collection.indexOf(collection[position]).toLong()
    }

    // View types: 1 = location, 2 = address
    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed PredictionItem, so adding a subclass will not
        // compile until it is mapped here.
        return when (collection[position]) {
            is PredictionItem.AddressSuggestion -> 2
            is PredictionItem.LocationSuggestion -> 1
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (val prediction = collection[position]) {
            is PredictionItem.AddressSuggestion -> {
                // If the holder is not the matching type, the row is left with whatever it showed
                // before.
                if (viewHolder is AddressViewHolder) {
                    viewHolder.binding.apply {
                        // Copied into a local so the row's click calls the listener that was
                        // current at bind time.
                        val listener = clickListener
                        fullAddress?.text = prediction.fullText
                        primaryAddressPart?.text = prediction.primaryText
                        secondaryAddressPart?.apply {
                            val secondaryText = prediction.secondaryText
                            text = secondaryText
                            // The condition is true only when secondaryText has a non-blank value;
                            // null, empty and whitespace all count as false.
                            setVisibilityOr(
                                View.GONE,
                                secondaryText.isNullOrBlank() == false
                            )
                        }
                        root.setOnClickListener { listener(prediction) }
                    }
                }
            }

            is PredictionItem.LocationSuggestion -> {
                if (viewHolder is LocationViewHolder) {
                    viewHolder.binding.apply {
                        val listener = clickListener
                        val location = prediction.location
                        // A location without an address leaves the text set to null, but the view
                        // is still made visible below.
                        locationAddress?.text = location.address?.format()
                        locationName?.text = location.name
                        locationAddress?.setVisible()
                        locationName?.setVisible()
                        root.setOnClickListener { listener(prediction) }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 1 gives a location row; any other value, including 2, inflates the address
        // layout.
        return if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_autocomplete_location, parent, false)
            val binding = LocationViewBinding(itemView)
            LocationViewHolder(binding)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_autocomplete, parent, false)
            val binding = AddressViewBinding(itemView)
            AddressViewHolder(binding)
        }
    }

    class AddressViewHolder(val binding: AddressViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val VIEW_TYPE = 0
        }
    }

    class LocationViewHolder(val binding: LocationViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val VIEW_TYPE = 0
        }
    }

    /**
     * Each view is looked up once per holder, on first access. The fields are nullable, so a
     * layout without an id simply skips that field during binding.
     */
    class AddressViewBinding(val root: View) {

        val fullAddress: TextView? by lazy {
            root.findViewById(R.id.full_address)
        }

        val primaryAddressPart: TextView? by lazy {
            root.findViewById(R.id.primary_address)
        }

        val secondaryAddressPart: TextView? by lazy {
            root.findViewById(R.id.secondary_address)
        }

    }

    class LocationViewBinding(val root: View) {

        val locationName: TextView? by lazy {
            root.findViewById(R.id.location_name)
        }

        val locationAddress: TextView? by lazy {
            root.findViewById(R.id.location_address)
        }

    }

    /**
     * Declared inner so it can reach the enclosing adapter's notifyDataSetChanged.
     */
    inner class CollectionDelegate(
        initialValue: List<PredictionItem>
    ) : ObservableProperty<List<PredictionItem>>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: List<PredictionItem>,
            newValue: List<PredictionItem>
        ) {
            notifyDataSetChanged()
        }
    }

    /**
     * The constraint is ignored, and the result is always the whole current collection. Address
     * results turn into their full text, or an empty string, and other results use Filter's
     * default conversion.
     */
    val filter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return if (resultValue is PredictionItem.AddressSuggestion) {
                resultValue.fullText.orEmpty()
            } else {
                super.convertResultToString(resultValue)
            }
        }
        // Runs on Filter's worker thread and reads collection from there.
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            return FilterResults()
                .apply {
                    values = collection
                    count = collection.size
                }
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // The elvis operator is applied before the comparison, so null results count as 0 and
            // cause no refresh.
            if (filterResults?.count ?: 0 > 0) {
                notifyDataSetChanged()
            }
        }
    }
}
