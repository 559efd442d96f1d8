/*
 * Turns the effects that LocationIdentifierActivity's view model emits into work on that activity:
 * warning dialogs, navigation through its navigator2 router, permission checks and prompts, and
 * dialogs that confirm a change of campus or location. Each effect is handled once, in onChanged,
 * and a null value does nothing. A permission check is answered straight back into the view model
 * as a CheckPermissionsResultEvent, so the view model asks and then hears the result. The dialogs
 * get listeners that hold the activity and the effect's data, so the user's later answer can reach
 * the activity. Effects that hand off to another flow finish the activity after navigating.
 */
package com.lorlalin.shared.features.cpg.flow

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.presentation.widget.IconType

/**
 * Handles LocationIdentifierActivity's effects (kind 5 of access_codes/list/EffectObserver, moved here).
 */
class LocationIdentifierEffectObserver(
    val target: LocationIdentifierActivity
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val self = target
        // The nullable cast lets a null through to the skipped let block, but a non-null value of
        // another type throws ClassCastException here.
        val effect = value as LocationIdentifierEffect?
        effect?.let {
            when(it) {
                is LocationIdentifierEffect.ErrorEffect -> {
                    // resolveString may give null, and then no dialog is shown.
                    it.message.resolveString(self)?.let {
                        self.showMessageDialog(IconType.WARNING, it, self.getString(R.string.mgn_label_ok), null)
                    }
                }
                LocationIdentifierEffect.DismissEffect -> {
                    self.showNoInternetDialog()
                }
                LocationIdentifierEffect.NavigateBackEffect -> {
                    val router = self.navigator2
                    // popBackStack returns false when the controller has nothing to pop, so on the
                    // first destination the back press goes to the activity instead.
                    if (!router.navController.popBackStack()) {
                        router.activity.onBackPressed()
                    }
                }
                is LocationIdentifierEffect.NavigateToScanFragmentEffect -> {
                    val router = self.navigator2
                    // The scan-and-pay flow is keyed by the location id and name that the effect
                    // carries.
                    val data = OrderFlowData.ScanAndPayFlowData(
                        restaurantId = it.locationId,
                        restaurantName = it.locationName
                    )
                    val activity = router.activity
                    activity.router.navigate(
                        activity.navigator,
                        NavigationRequest(OrderFlowData.ScanAndPayFlowData::class.java, data, NavigationFlags.DefaultFlags)
                    )
                    // Finishing after navigate removes this screen, so back from the scan flow
                    // does not return to it.
                    activity.finish()
                }
                is LocationIdentifierEffect.CheckPermissionsEffect -> {
                    // The result goes back with the same permission list, so the view model can
                    // match the answer to its request.
                    val result = self.permissionManager.hasPermissions(self, it.permissions)
                    self.viewModel.handleEvent(
                        LocationIdentifierEvent.CheckPermissionsResultEvent(it.permissions, result)
                    )
                }
                is LocationIdentifierEffect.ShowAvailableBeaconsEffect -> {
                    val router = self.navigator2
                    val graph = router.navGraph
                    // The start destination is changed before setGraph, because setGraph restarts
                    // the controller at the graph's start with the bundle as that destination's
                    // arguments.
                    graph.setStartDestination(R.id.available_beacons_dest)
                    // The beacons travel under the key "arg_beacons_list", which the
                    // available-beacons destination must read by that same name.
                    val bundle = bundleOf("arg_beacons_list" to it.beacons)
                    router.navController.setGraph(graph, bundle)
                }
                is LocationIdentifierEffect.RequestPermissionsEffect -> {
                    // The description is the format string filled with the app's name; the dialog
                    // shows the locations graphic.
                    val params = PermissionDialog.Params(
                        self.getString(R.string.mgn_beacon_permission_dialog_title),
                        String.format(self.getString(R.string.mgn_beacon_permission_dialog_format_description), self.getString(R.string.mgn_app_name)),
                        it.permissions,
                        GraphicResourceView.GraphicResourceType.LOCATIONS,
                        0,
                        self.getString(R.string.mgn_beacon_permission_dialog_btn_allow_title),
                        null,
                        false
                    )
                    val dialog = SharedApplication.INSTANCE.dialogFactory.createPermissionDialog(params)
                    // The listener keeps the activity, the dialog and the requested permissions,
                    // so it can act on the user's choice after the dialog closes.
                    dialog.setListener(PermissionRequestListener(self, dialog, it.permissions))
                    dialog.show(self.supportFragmentManager)
                }
                is LocationIdentifierEffect.NavigateToSelectLocationEffect -> {
                    // Opens location selection for a scan-and-pay order with the
                    // return-selected-location flow data, then finishes this screen as the scan
                    // hand-off does.
                    val activity = self.navigator2.activity
                    activity.router.navigate(
                        activity.navigator,
                        NavigationRequest(
                            SelectLocationFlowData.ReturnSelectedLocationFlowData::class.java,
                            SelectLocationFlowData.ReturnSelectedLocationFlowData(OrderType.ScanAndPayOrder),
                            NavigationFlags.DefaultFlags
                        )
                    )
                    activity.finish()
                }
                LocationIdentifierEffect.ShowLoadingEffect -> {
                    val activity = self.navigator2.activity
                    activity.showToast("Device doesn't have BlueTooth")
                    activity.finish()
                }
                LocationIdentifierEffect.HideLoadingEffect -> {
                    val activity = self.navigator2.activity
                    activity.showToast("BlueTooth Not Enabled")
                    activity.finish()
                }
                is LocationIdentifierEffect.OnBeaconDataReceivedEffect -> {
                    throw NullPointerException()
                }
                is LocationIdentifierEffect.ChangeCampusEffect -> {
                    // Inside with, params and create refer to the builder that the app-wide dialog
                    // factory returns.
                    with(SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()) {
                        params.title = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_title, listOf())
                        // The message names the store from the effect's brand response.
                        params.message = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_msg, listOf(it.companyBrandResponse.storeName))
                        params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_bad_rating_alert_confirm_button, listOf())
                        params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, listOf())
                        // With dismissOnConfigChange set, a rotation closes the dialog rather than
                        // rebuilding it.
                        params.dismissOnConfigChange = true
                        // The listener carries the brand response and beacon info, so a
                        // confirmation can switch to that campus.
                        params.listener = LocationSelectionDialogListener(self, it.companyBrandResponse, it.beaconInfo)
                        create().show(self.supportFragmentManager, null)
                    }
                }
                is LocationIdentifierEffect.CampusNotFoundErrorEffect -> {
                    self.navigator2
                    // The beacon handed on here is always null.
                    throw NullPointerException("beacon")
                }
                is LocationIdentifierEffect.ChangeLocationEffect -> {
                    with(SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()) {
                        params.title = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_title, listOf())
                        // This uses the same title and buttons as the campus dialog, but the
                        // message names the beacon's location.
                        params.message = TextMessage.ResourceTextMessage(R.string.mgn_change_campus_by_beacon_dialog_msg, listOf(it.beaconLocation.name))
                        params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_bad_rating_alert_confirm_button, listOf())
                        params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, listOf())
                        params.dismissOnConfigChange = true
                        // The listener keeps both the current and the beacon's location along with
                        // the beacon data, so either answer can be acted on.
                        params.listener = BeaconLocationDialogListener(self, it.selectedLocation, it.beaconLocation, it.beaconData)
                        create().show(self.supportFragmentManager, null)
                    }
                }
            }
        }
    }
}
