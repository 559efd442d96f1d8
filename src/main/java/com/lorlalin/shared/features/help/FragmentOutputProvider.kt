/*
 * Turns each help effect into an action on the owning dialog fragment. It can open a ticket or the
 * chat through the fragment's navigator, show a no-internet dialog or a warning dialog, or
 * dismiss.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.IconType

class FragmentOutputProvider(private val fragment: HelpDialogFragment) : HelpOutputProvider {
    override val output: (HelpEffect) -> Unit = { effect ->
        when (effect) {
            is HelpEffect.PreparedTicketInfo -> {
                with(effect) {
                    // requireContext throws if the fragment is not attached when the effect
                    // arrives; the ticket is opened with the same flow data the dialog was started
                    // with.
                    fragment.helpNavigator.openTicket(fragment.requireContext(), ticketWithRecipient, fragment.flowData)
                }
            }

            HelpEffect.RetryEffect -> fragment.showNoInternetDialog()

            is HelpEffect.ShowServerError -> {
                // The effect's exception is shown as the warning message, with a single OK label.
                fragment.showMessageDialog(IconType.WARNING, effect.exception, fragment.getString(R.string.mgn_label_ok), null)
            }

            HelpEffect.ContactEffect -> fragment.helpNavigator.openChat(fragment.requireContext())
            HelpEffect.DismissEffect -> fragment.helpNavigator.dismiss()
        }
    }
}
