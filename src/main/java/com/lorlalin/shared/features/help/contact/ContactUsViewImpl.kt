/*
 * A custom layout that inflates the contact view and shows the given email in a text view. It
 * publishes each tap on that text as a one-shot event to observers. Inflation must come first,
 * because property initializers and init blocks run in declaration order.
 */
package com.lorlalin.shared.features.help.contact

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData

class ContactUsViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), ContactUsView {
    init {
        inflate(context, R.layout.view_contact_us, this)
    }

    private val events = SingleEventLiveData<ContactUsView.ContactUsViewEvent>()

    /**
     * This lookup runs after the first init block has inflated the layout; declared earlier, it
     * would find nothing and return null.
     */
    private val emailUsText = findViewById<TextView>(R.id.email_us_txt)

    init {
        // If the text view is missing, no click listener is set and no event is ever sent.
        emailUsText?.setOnClickListener { events.value = ContactUsView.ContactUsViewEvent.EmailUsClicked }
    }

    override fun render(state: ContactUsView.ViewState) {
        emailUsText?.text = state.contactEmail
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ContactUsView.ContactUsViewEvent>) = events.observe(owner, observer)

    companion object{
        const val requestCode:Int = 0
    }
}
