/*
 * Supplies the app's dialogs: an order-time picker fed with item availabilities and a time zone, a
 * loading indicator, a location-closed alert, a permission sheet and message-dialog builders. The
 * interface pairs each abstract creator with alias methods that only forward to it, so an
 * implementation overrides the creators and every alias follows. DialogFactoryImpl passes fragment
 * inputs through argument Bundles under fixed string keys, which the dialogs must read back under
 * the same keys. It builds the alert directly from a Context, with its buttons tied to the
 * caller's callbacks.
 */
package app.wiring

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import kotlin.Function0
import app.progress.ProgressDialogFragment
import kotlin.Unit
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.features.checkout.dialogs.OrderTimePickerContract
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import com.lorlalin.shared.features.checkout.dialogs.message.BottomSheetMessageDialog
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.navigation.NavigationOutcome
import com.lorlalin.shared.presentation.LoadingDialog
import com.lorlalin.shared.util.bundleOf
import java.util.TimeZone

interface DialogFactory {
    fun createOrderTimePickerDialog(
        availabilities: List<OrderItemAvailability>,
        zone: TimeZone?
    ): OrderTimePickerContract
    fun createPresenter(): LoadingDialog
    fun createLocationClosedDialog(
        context: Context,
        closeType: NavigationOutcome,
        locationName: String,
        onFindLocation: Function0<Unit>,
        onClose: Function0<Unit>
    ): AlertDialog
    fun createPermissionDialog(params: PermissionDialog.Params?): PermissionDialog
    fun createMessageDialog(): MessageDialog.BaseBuilder
    fun createMessageDialogPresenter(): MessageDialogFragment.FragmentFactory

    // The names callers use for the members above.
    fun createLoadingDialog(): LoadingDialog = createPresenter()
    /**
     * All six message-dialog aliases here forward to createMessageDialog, so overriding it changes
     * every one of them; in DialogFactoryImpl each call yields a new builder.
     */
    fun messageDialog() = createMessageDialog()
    fun messageDialogBuilder() = createMessageDialog()
    fun createMessageDialogBuilder() = createMessageDialog()
    fun create() = createMessageDialog()
    fun messageDialogFactory() = createMessageDialog()
    fun defaultBuilder() = createMessageDialog()
    fun createOrderTimePicker(availabilities: List<OrderItemAvailability>, zone: TimeZone?) =
        createOrderTimePickerDialog(availabilities, zone)
    /**
     * Returns the same order-time picker as createOrderTimePicker, built from the same arguments.
     */
    fun unavailableItemsDialog(availabilities: List<OrderItemAvailability>, zone: TimeZone?) =
        createOrderTimePickerDialog(availabilities, zone)

    /**
     * Open so a subclass can replace single creators; SharedApplication holds the factory in a var
     * that can be swapped.
     */
    open class DialogFactoryImpl : DialogFactory {

        override fun createOrderTimePickerDialog(
            availabilities: List<OrderItemAvailability>,
            zone: TimeZone?
        ): OrderTimePickerContract {
            return SharedOrderTimePickerDialog().apply {
                arguments = Bundle().apply {
                    // Copied into a new ArrayList because the Bundle call takes an ArrayList, so
                    // later changes to the caller's list do not reach the stored arguments.
                    putParcelableArrayList("ARG_AVAILABILITIES_LIST", ArrayList(availabilities))
                    // A null zone is stored as null under this key.
                    putSerializable("ARG_RESTAURANT_TIME_ZONE", zone)
                }
            }
        }

        override fun createPresenter(): LoadingDialog {
            // Each call returns a new ProgressDialogFragment instance.
            return ProgressDialogFragment()
        }

        override fun createLocationClosedDialog(
            context: Context,
            closeType: NavigationOutcome,
            locationName: String,
            onFindLocation: Function0<Unit>,
            onClose: Function0<Unit>
        ): AlertDialog {
            // Title and message are picked as a pair: Unhandled takes the closing-soon strings,
            // and any other outcome takes the closed strings.
            val (title, message) =
                if (closeType == NavigationOutcome.Unhandled) {
                    context.getString(R.string.mgn_location_closing_soon_dialog_title) to context.getString(
                        R.string.mgn_location_closing_soon_dialog_msg
                    )
                } else {
                    context.getString(R.string.mgn_location_closed_dialog_title) to context.getString(
                        R.string.mgn_location_closed_dialog_msg
                    )
                }

            // The chosen message is used as a format string, and format(locationName) puts the
            // location name into it; if the string has no placeholder, the name is left out.
            return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message.format(locationName))
                .create()
                .apply {
                    // Buttons are added to the built AlertDialog, so they must be set before it is
                    // shown. Each button runs its action, then cancels the dialog.
                    setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.mgn_dialog_button_find_location),
                        { dialog, _ -> onFindLocation.invoke(); dialog.cancel() }
                    )
                    setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.mgn_label_close),
                        { dialog, _ -> onClose.invoke(); dialog.cancel() }
                    )
                }
        }

        override fun createPermissionDialog(params: PermissionDialog.Params?): PermissionDialog {
            return BottomSheetPermissionDialog().apply {
                // params may be null and is then stored as null under arg_params.
                arguments = Bundle().apply { putParcelable("arg_params", params) }
            }
        }

        override fun createMessageDialog(): MessageDialog.BaseBuilder {
            // Message dialogs are built by the bottom-sheet builder.
            return BottomSheetMessageDialog.BottomSheetFactory()
        }

        override fun createMessageDialogPresenter(): MessageDialogFragment.FragmentFactory {
            return MessageDialogFragment.FragmentFactory()
        }
    }

}
