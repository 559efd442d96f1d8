/*
 * Supplies the concrete dialogs behind the DialogFactory contract. Each create method returns a
 * fresh fragment or builder. Where a dialog needs input, the input is packed into that fragment's
 * arguments Bundle under a fixed string key, so the values survive fragment recreation. The key
 * strings are the only link between each value and the dialog that reads it.
 */
package app.di3

import android.os.Bundle
import app.checkout.timepicker.AvailabilityTimePickerDialog
import app.progress.ProgressDialogFragment
import app.wiring.DialogFactory
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.features.checkout.dialogs.OrderTimePickerContract
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.presentation.LoadingDialog
import java.util.TimeZone

class FeatureDialogFactory : DialogFactory.DialogFactoryImpl() {

    override fun createOrderTimePickerDialog(availabilities: List<OrderItemAvailability>,zone: TimeZone?): OrderTimePickerContract {
        return AvailabilityTimePickerDialog().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList because putParcelableArrayList accepts only
                // that type. A null zone is stored as null.
                putParcelableArrayList("ARG_AVAILABILITIES_LIST", ArrayList(availabilities))
                putSerializable("ARG_RESTAURANT_TIME_ZONE", zone)
            }
        }
    }

    /**
     * Each call creates a new ProgressDialogFragment; no instance is reused.
     */
    override fun createPresenter(): LoadingDialog = ProgressDialogFragment()
    override fun createPermissionDialog(params: PermissionDialog.Params?): PermissionDialog
        = BottomSheetPermissionDialog().apply {
            arguments = Bundle().apply {
                // A null params is stored as null under the key, not skipped.
                putParcelable("arg_params", params)
            }
        }

    /**
     * Returns a builder rather than a dialog, so callers configure it before building.
     */
    override fun createMessageDialog(): MessageDialog.BaseBuilder = MessageDialogFragment.FragmentFactory()
} // FeatureDialogFactory
