/*
 * Forwards every rating change, whether from the user or from code, to the expandable view's
 * RateListener, if one is set.
 */
package com.lorlalin.shared.features.rateApp

import android.widget.RatingBar

class RatingChangeListener(private val expandableView: RateAppExpandableView) :
    RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        expandableView.clickListener?.onRatingSelected(rating)
    }
}
