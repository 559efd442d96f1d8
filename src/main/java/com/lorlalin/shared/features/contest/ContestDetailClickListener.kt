package com.lorlalin.shared.features.contest

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.channels.E

class ContestDetailClickListener(
    private val textView: TextView,
    private val view: ContestDetailViewImpl,
    private val state: ContestDetailViewState
) : View.OnClickListener {

    override fun onClick(v: View?) {
        with(view) {
            textView.E()
            state.let {
                // Nothing is sent if the state captured at construction has no
                // termsConditions. The state is a fixed snapshot, so later state instances are
                // never seen here.
                it.termsConditions?.let { terms ->
                contentRelay.send(ContestCodeEntryEvent.TermsConditionsClickEvent(
                    terms
                )
                )
                }
            }
        }
    }

}
