package kotlinx.coroutines.channels

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import extensions.toBundle
import inbox.InboxModel
import com.lorlalin.shared.util.plusDays

/**
 * The app's shared helper functions, reached from many packages through this one name.
 */
class AppHelpers {

    companion object {

        /**
         * True while the inbox holds a message that has not been read, which is when the inbox
         * badge shows.
         */
        fun hasUnreadMessage(messages: List<InboxModel>): Boolean = messages.any { !it.isRead }

        /**
         * The label of the sign-up and migration pages' e-mail subscription checkbox.
         */
        fun subscriptionCheckboxLabel(fragment: Fragment): CharSequence =
            fragment.getString(R.string.mgn_msg_subscribe_to_emails, fragment.getString(R.string.mgn_app_name))

        /**
         * Gives [fragment] its flow data as arguments, under "extra_flow_data" where the screens
         * read it.
         */
        fun setFlowDataArguments(fragment: Fragment, flowData: FlowData) {
            fragment.arguments = flowData.toBundle()
        }

        /**
         * Hides the soft keyboard that [view]'s window shows.
         */
        fun hideKeyboard(view: View) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * The listener a fragment reports to: its nearest parent fragment that is a [type], else
         * its activity when that is one; null when neither is.
         */
        fun <T> findListener(fragment: Fragment, type: Class<T>): T? {
            var parent = fragment.parentFragment
            while (parent != null) {
                if (type.isInstance(parent)) return type.cast(parent)
                parent = parent.parentFragment
            }
            return fragment.activity?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
        }

        /**
         * The day before [day] (the menu filter compares an after-midnight menu with the day it starts on).
         */
        fun previousDay(day: com.lorlalin.shared.data.network.model.DayOfWeek) = day.plusDays(6)
    }
}

// The same lookup called from inside a fragment (the sign-up pages find their PageNavigator).
fun <T> Fragment.findListener(type: Class<T>): T? = AppHelpers.findListener(this, type)
