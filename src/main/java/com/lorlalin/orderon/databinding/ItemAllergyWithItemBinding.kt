package com.lorlalin.orderon.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of item_allergy_with_item (AllergyAdapter builds it from the inflated row). */
class ItemAllergyWithItemBinding(
    private val rootView: LinearLayout,
    @JvmField val icon: ImageView,
    @JvmField val ingredient: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
