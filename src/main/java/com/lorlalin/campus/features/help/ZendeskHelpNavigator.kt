/*
 * Opens help screens through the Zendesk Support SDK. For a PreparedTicket.WithTicket, openTicket
 * initializes Zendesk from string resources and sets an anonymous identity from the ticket's email
 * and name. It then initializes Support and launches the request screen with the subject and
 * custom fields. Finally it posts a fragment result and pops the back stack, while other ticket
 * variants do nothing.
 */
package com.lorlalin.campus.features.help

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.help.HelpFlowData
import com.lorlalin.shared.features.help.HelpNavigator
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.util.CoroutineUtils
import app.logging.Logger
import ticket.PreparedTicket
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.CustomField
import zendesk.support.Support
import zendesk.support.request.RequestActivity
import zendesk.support.requestlist.RequestListActivity

/**
 * [HelpNavigator] implementation using the Zendesk Support SDK.
 *
 * Opens Zendesk ticket creation or the request list.
 */
class ZendeskHelpNavigator(private val fragment: BaseDialogFragment) : HelpNavigator {
    override fun dismiss() {
        CoroutineUtils.findNavController(fragment).popBackStack()
    }

    override fun openTicket(context: Context, ticket: PreparedTicket, flowData: HelpFlowData) {
        if (ticket is PreparedTicket.WithTicket) {
            val resources = context.resources
            // Zendesk must be initialized before the identity is set and before Support is
            // initialized on it.
            Zendesk.INSTANCE.init(
                context,
                resources.getString(R.string.mgn_external_url),
                resources.getString(R.string.mgn_external_application_id),
                resources.getString(R.string.mgn_external_oath_client_id)
            )
            Zendesk.INSTANCE.setIdentity(
                AnonymousIdentity.Builder()
                    .withEmailIdentifier(ticket.ticket.email)
                    .withNameIdentifier(ticket.ticket.userName)
                    .build()
            )
            Support.INSTANCE.init(Zendesk.INSTANCE)
            // With no attached activity the request screen is skipped, but the result is still
            // posted and the dialog dismissed.
            fragment.activity?.also { activity ->
                ticket.ticket.apply {
                    Logger.forest.log(this.toString())
                    val customFields: MutableList<CustomField> = mutableListOf<CustomField>()
                    // Each ticket parameter maps to one Zendesk custom field by its id and value.
                    for (param in this.parameters) {
                        customFields.add(CustomField(param.id, param.value))
                    }
                    RequestActivity.builder()
                        .withRequestSubject(this.subject)
                        .withCustomFields(customFields)
                        .show(activity)
                }
            }
            // Lets a listener registered on the parent fragment manager under this key react once
            // the ticket flow has been handed off.
            fragment.parentFragmentManager.setFragmentResult("CONTACT_FOR_ORDER_RESULT", CoroutineUtils.bundleOf())
            dismiss()
        }
    }

    override fun openChat(context: Context) {
        // No Zendesk or Support initialization happens here, unlike in openTicket.
        RequestListActivity.builder().show(context)
    }
}
