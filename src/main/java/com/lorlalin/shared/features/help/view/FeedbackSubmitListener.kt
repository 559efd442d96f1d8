/*
 * Bridges the rate-app widget's callbacks to help-screen events; only a submit produces one.
 */
package com.lorlalin.shared.features.help.view

import com.lorlalin.shared.features.rateApp.RateAppExpandableView

internal class FeedbackSubmitListener(private val helpViewImpl: HelpViewImpl) :
    RateAppExpandableView.RateListener {

    override fun onRatingSelected(rating: Float) {
        // DO NOTHING...
    }

    override fun onSubmit(rating: Int, feedback: String?) {
        // The rating is dropped and a null feedback becomes an empty string.
        helpViewImpl.send(HelpView.HelpViewEvent.FeedBackSubmittedEvent(feedback.orEmpty()))
    }

    override fun onCancel() {
        // DO NOTHING...
    }
}
