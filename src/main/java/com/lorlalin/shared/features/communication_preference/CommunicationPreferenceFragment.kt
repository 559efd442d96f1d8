/*
 * Shows three consent switches and saves each change on the cached customer. onViewCreated builds
 * the get and update use cases from the app component, fills the switches, and only then starts
 * observing. save reads the customer again under a mutex, copies it with the one changed flag and
 * sends the update. A failed update shows a warning dialog. The mutex makes each read, copy and
 * update finish before the next one starts.
 */
package com.lorlalin.shared.features.communication_preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The profile's communication preferences (communication_preference_dest): each switch of
 * CommunicationPreferenceViewImpl saves its consent on the signed-in customer, e-mails, text
 * notifications and pushes.
 */
class CommunicationPreferenceFragment : BaseFragment() {

    /**
     * No view model: the fragment calls the use cases itself.
     */
    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    /**
     * Without this lock, two quick toggles could both read the same customer, and the later update
     * would undo the earlier flag.
     */
    private val saveLock = Mutex()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_communication_preferences, container, false)

    /**
     * The use cases are built here from the application component for each created view, not
     * injected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = SharedApplication.INSTANCE.appComponent
        val cachedCustomer = GetCachedCustomerUseCase(component.userDataSource(), component.io())
        val updateCustomer = CustomerUpdateUseCase(component.userDataSource(), component.io())
        val preferences = view.findViewById<CommunicationPreferenceViewImpl>(R.id.view_communication_preferences)
        // Runs in the view's lifecycle scope, so loading and observing stop when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The switches start as the customer's stored consents; they are set before the view is
            // observed, so setting them saves nothing.
            (cachedCustomer(Unit).last() as? Result2.Success)?.data?.customer?.let { customer ->
                preferences.findViewById<SwitchCompat>(R.id.receive_email_switch)?.isChecked = customer.isReceiveEmails
                preferences.findViewById<SwitchCompat>(R.id.receive_notification_switch)?.isChecked = customer.isReceiveTexts
                preferences.findViewById<SwitchCompat>(R.id.receive_pushes_switch)?.isChecked = customer.isReceivePush
            }
            // Each event starts its own save, and every save shares the same two use case
            // instances.
            preferences.observe(viewLifecycleOwner) { event -> save(event, cachedCustomer, updateCustomer) }
        }
    }

    private fun save(event: CommunicationPreferenceEvent, cachedCustomer: GetCachedCustomerUseCase, updateCustomer: CustomerUpdateUseCase) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = saveLock.withLock {
                // If there is no cached customer or the last result is not a success, the whole
                // save ends with no update and no dialog.
                val customer = (cachedCustomer(Unit).last() as? Result2.Success)?.data?.customer ?: return@launch
                // Assigning the when's value makes it exhaustive over the three event kinds, and
                // each one changes only its own flag.
                val updated = when (event) {
                    is CommunicationPreferenceEvent.OnChangeReceiveEmailNotifications -> customer.copy(isReceiveEmails = event.enable)
                    is CommunicationPreferenceEvent.OnReceiveNotifications -> customer.copy(isReceiveTexts = event.enable)
                    is CommunicationPreferenceEvent.OnPushNotifications -> customer.copy(isReceivePush = event.enable)
                }
                // Only the update flow's last emission becomes the result, and it is returned once
                // the lock is released.
                updateCustomer(updated).last()
            }
            // Only an Error shows a dialog. Any other result does nothing, and the switch stays
            // where the user left it.
            if (result is Result2.Error) {
                // An exception with no message gives an empty dialog text.
                showMessageDialog(IconType.WARNING, result.exception.localizedMessage.orEmpty(), getString(R.string.mgn_label_ok), null)
            }
        }
    }
}
