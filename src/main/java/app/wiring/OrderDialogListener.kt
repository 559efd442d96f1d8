package app.wiring

import android.content.DialogInterface
import com.lorlalin.shared.features.order.list.MenuItemListHolder
import com.lorlalin.shared.features.order.list.OrderListContract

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
            // The splash dialog's button is a lambda in SplashActivity.
            else -> {}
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
    }
}
