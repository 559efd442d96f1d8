package app.wiring

import android.content.DialogInterface
import com.lorlalin.shared.features.order.list.MenuItemListHolder
import com.lorlalin.shared.features.order.list.OrderListContract
import com.lorlalin.shared.features.splash.SplashActivity

/**
 * Click listener shared by several dialogs; [kind] selects which dialog it serves
 * and [target] holds the object that handles the click.
 */
class OrderDialogListener(private val kind: Int, private val target: Any?):
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            2 -> {
                confirmOrderList(target as MenuItemListHolder, dialog)
            }
            else -> {
                // Any kind other than 2 ends up here; the dialog itself is not closed,
                // only the activity is finished.
                finishActivity(target as SplashActivity)
            }
        }
    }
    companion object {

        private fun confirmOrderList(
            holder: MenuItemListHolder,
            dialog: DialogInterface
        ) {
            // The confirmation input is sent before the dialog is dismissed.
            holder.controller.input.invoke(OrderListContract.Input.DialogConfirmed)
            dialog.dismiss()
        }

        private fun finishActivity(
            activity: SplashActivity
        ) {
            activity.finish()
        }
    }
}
