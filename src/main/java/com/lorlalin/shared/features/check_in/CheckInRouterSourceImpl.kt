/*
 * Turns each controller effect into an action on the check-in Activity: graph resets and
 * navigation through its router, the camera permission dialog, permission checks whose result is
 * fed back as a controller input, and message dialogs. It reads the Activity's router, controller
 * and permission manager, so those must be set up before effects arrive.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.features.check_in.CheckInController.CheckInEffect
import com.lorlalin.shared.features.check_in.CheckInController.CheckInInput
import com.lorlalin.shared.features.check_in.CheckInController.CheckInRouterSource

import android.Manifest
import android.os.Bundle
import androidx.core.os.bundleOf
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.presentation.widget.IconType
import app.wiring.SharedApplication

internal class CheckInRouterSourceImpl(private val activity: CheckInActivity) : CheckInRouterSource {
  override val effectHandler: (CheckInEffect) -> Unit = { event ->
    when (event) {
      CheckInEffect.NavigateBackEffect -> {
        val router = activity.checkInRouter
        with(router.navController) {
          // Recreate the graph so that it starts again at the camera screen.
          val navGraph = navInflater.inflate(R.navigation.checkin_navigation)
          // The start destination is set before the graph is assigned, because assigning a graph
          // clears the back stack and opens its start destination.
          navGraph.setStartDestination(R.id.checkin_camera_dest)
          graph = navGraph
        }
      }

      is CheckInEffect.RequestPermissionEffect -> {
        val router = activity.checkInRouter
        val permissionCallback = CheckInPermissionCallback(activity)

        with(router) {
          // Both texts are format strings filled with the app name.
          val allowTitle = String.format(
            activity.getString(R.string.mgn_format_allow_app_to_use_your_camera),
            activity.getString(R.string.mgn_app_name))
          val message = String.format(
            activity.getString(R.string.mgn_format_checkin_camera_permission_message),
            activity.getString(R.string.mgn_app_name))
          val permissionParams = PermissionDialog.Params(
              title = allowTitle,
              message = message,
              permissions = arrayOf(Manifest.permission.CAMERA),
              graphicResourceType = GraphicResourceView.GraphicResourceType.CAMERA,
              positiveButton = activity.getString(R.string.mgn_btn_title_allow_camera),
              negativeButton = activity.getString(R.string.mgn_location_access_btn_not_now),
              isHideNegative = false)

          val permissionDialog = SharedApplication.INSTANCE
                  .dialogFactory
                  .createPermissionDialog(permissionParams)
          // The callback routes a grant back into the controller as a refresh and finishes the
          // Activity on denial or cancellation.
          permissionDialog.setListener(permissionCallback)
          permissionDialog.show(activity.supportFragmentManager)
        }
      }

      CheckInEffect.NavigateHomeEffect -> {
        val router = activity.checkInRouter
        // Finish the activity when there is nothing left to navigate up to.
        if (!router.navController.navigateUp()) {
          router.activity.finish()
        }
      }

      is CheckInEffect.CheckPermissionEffect -> {
        val permission = event.permission
        val granted = activity.permissionManager.hasPermissions(activity, arrayOf(permission))

        // The check result returns to the controller as an input, which the mapper turns into a
        // permission status event.
        activity.controller.input(CheckInInput.PermissionStatusInput(permission, granted))
      }

      is CheckInEffect.NavigateToReceiptEffect -> {
        val router = activity.checkInRouter
        val tableOrder = event.tableOrder
        val customerName = event.customerName

        with(router.navController) {
          // Recreate the graph before showing the receipt.
          val navGraph = navInflater.inflate(R.navigation.checkin_navigation)
          // Here the inflated graph keeps its declared start destination, so the receipt is pushed
          // onto a fresh back stack above it.
          graph = navGraph

          // Arguments travel under these literal keys, and the router's slide animations are
          // applied.
          navigate(R.id.checkin_receipt_dest,
                  bundleOf("ARG_CUSTOMER_NAME" to customerName,
                          "ARG_TABLE_ORDER" to tableOrder),
                  router.options)
        }
      }

      is CheckInEffect.ErrorEffect -> {
        val message = event.message.resolveString(activity)
        // When the message resolves to null, no dialog is shown.
        message?.let {
          activity.showMessageDialog(IconType.WARNING, it, activity.getString(R.string.mgn_label_ok), null)
        }
      }

      is CheckInEffect.CloseEffect -> {
        activity.showNoInternetDialog()
      }

      is CheckInEffect.NavigateToOrderReceiptEffect -> {
        val router = activity.checkInRouter
        val tableOrder = event.tableOrder
        val flowData = OrderReceiptFlowData(tableOrder, event.restaurantId, null, event.nextFlowData)
        val bundle = Bundle()
        // The flow data goes under the same "extra_flow_data" key the Activity uses. The graph is
        // not reset, so the order receipt stacks on the current back stack.
        bundle.putParcelable("extra_flow_data", flowData)

        router.navController.navigate(R.id.checkin_order_receipt_dest, bundle, router.options)
      }
    }
  }
}
