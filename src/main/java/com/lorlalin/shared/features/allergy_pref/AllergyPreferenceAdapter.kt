/*
 * Shows allergy preferences as checkable rows and keeps the user's toggles in a separate mutable
 * list. submitList stores the given list as preferences. onBindViewHolder draws each row from
 * getItem but reads its checked state from preferences. The listener on each row writes toggled
 * values back into that list by allergyId, so a recycled row shows what the user chose.
 */
package com.lorlalin.shared.features.allergy_pref

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.AllergyPreference
import java.util.Locale

class AllergyPreferenceAdapter(val placeholderResId: Int) :
    ListAdapter<AllergyPreference, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<AllergyPreference>() {
            /**
             * Rows are matched by allergyId, so a changed name or image counts as an update of the
             * same row, not a removal and insertion.
             */
            override fun areItemsTheSame(oldItem: AllergyPreference, newItem: AllergyPreference): Boolean {
                return oldItem.allergyId == newItem.allergyId
            }

            override fun areContentsTheSame(oldItem: AllergyPreference, newItem: AllergyPreference): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    // Starts empty and is then replaced by whatever list submitList receives, null included;
    // AllergyPreferenceCheckListener replaces its elements in place.
    var preferences: MutableList<AllergyPreference>? = null
        private set

    init {
        preferences = arrayListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_allergy_preference, parent, false)
        return AllergyPreferenceViewHolder(view)
    }

    override fun submitList(list: MutableList<AllergyPreference>?) {
        super.submitList(list)
        preferences = list
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preference = getItem(position)
        val holder = holder as AllergyPreferenceViewHolder

        // Binding is skipped when the row view is missing or is not an AllergyPreferenceView. The
        // name's first letter is upper-cased in the default locale, so "peanuts" shows as
        // "Peanuts".
        holder.itemRow?.let { itemRow ->

            itemRow.setText(preference
                .name
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })

            itemRow.bindPreference(
                placeholderResId,
                preference.imageUrl,
                preference.imageUrlAlternative
            )

            // The listener from the previous binding is removed before the state is restored; a
            // new listener tied to this preference is attached afterwards.
            itemRow.setCheckedChangeListener(null)
            // Reads from preferences rather than the item, so a value stored by the listener wins;
            // no matching id, or a null list, gives unchecked.
            val isChecked = preferences?.firstOrNull { preference.allergyId == it.allergyId }?.value
            itemRow.isChecked = isChecked ?: false
            itemRow.setCheckedChangeListener(
                AllergyPreferenceCheckListener(
                    adapter = this@AllergyPreferenceAdapter,
                    preference = preference
                )
            )
        }
    }

    inner class AllergyPreferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRow = view.findViewById<View>(R.id.allergy_preferences_item) as? AllergyPreferenceView
    }
}
