/*
 * Binds an allergy-preference screen found inside the given ConstraintLayout. Init looks up the
 * views, lays the list out as a two-column grid fed by adapter, and wires the toolbar's navigation
 * to Cancel and the done button to DoneButtonClick. The done event carries adapter.preferences as
 * they are at click time. render either shows the contract's loading indicator or hides it and
 * fills the list and description from state.customer.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import android.content.res.Resources
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.allergy_pref.AllergyPreferenceAdapter
import com.lorlalin.shared.presentation.BaseView
import app.viewmodel.BaseEventViewModel

class AllergyPreferenceViewImpl(
    parent: ConstraintLayout,
    private val contract: BaseView,
    preloadContent: Int
) : BaseEventViewModel<View2.StateModel, View2.ViewEvent>(),
    View2 {

    val adapter = AllergyPreferenceAdapter(preloadContent)

    private val descriptionView: TextView = parent.findViewById(R.id.screen_description)

    private val resources: Resources = parent.resources

    init {
        val toolbar = parent.findViewById<Toolbar>(R.id.toolbar)
        val doneButton: Button = parent.findViewById(R.id.done)
        val allergies: RecyclerView = parent.findViewById(R.id.allergies)
        val titleTextView: TextView = parent.findViewById(com.lorlalin.orderon.R.id.title)

        // Only the toolbar is null-checked, so the layout must contain the done button and the
        // allergies list.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener { sendEvent(View2.ViewEvent.Cancel) }
        }

        val gridLayoutManager = GridLayoutManager(parent.context, 2)
        gridLayoutManager.reverseLayout = false
        allergies.layoutManager = gridLayoutManager
        allergies.adapter = adapter

        doneButton.setOnClickListener { sendEvent(View2.ViewEvent.DoneButtonClick(adapter.preferences)) }
    }

    override fun render(state: View2.StateModel) {
        if (state.isLoading) {
            contract.showLoading()
        } else {
            contract.hideLoading()
            val customer = state.customer

            // With no allergy profile or no preference, null is passed to submitList; otherwise a
            // copy of the preferences is passed.
            val allergenPreferences = customer.allergyProfile?.preference?.toMutableList()
            adapter.submitList(allergenPreferences)

            // The customer's first value fills the template's placeholder.
            val formatted = resources.getString(R.string.mgn_template_choose_food_restriction, customer.first)
            descriptionView.text = formatted
        }
    }
}
