/*
 * Formats gift card messages from Android string resources, passing the given values as format
 * arguments to Context.getString.
 */
package app.strings

import android.content.Context
import com.lorlalin.orderon.R

interface GiftCardStrings {

    /**
     * Resolves every string through the given Context, so text follows that context's resources.
     */
    class GiftCardStringsImpl(private val context: Context) : GiftCardStrings {

        fun formatGiftCardLoaded(
            customerName: String,
            loadedBalance: String
        ): String = context.getString(
            R.string.mgn_template_add_money_gift_card_loaded,
            customerName,
            loadedBalance
        )

        /**
         * Passes customerName as the first format argument and loadedBalance as the second, the
         * reverse of the parameter order.
         */
        fun formatTransferConfirmation(loadedBalance: CharSequence, customerName: String): String =
            context.getString(R.string.mgn_transfer_balance_confirmation_details_msg, customerName, loadedBalance)

        fun autoReloadSettingsLabelFor(
            autoReloadAmount: CharSequence,
            balanceThreshold: CharSequence
        ): String =
            context.getString(R.string.mgn_loyalty_card_autoreload_settings_lbl)


        fun autoReloadSettingsLabel(): String =
            context.getString(R.string.mgn_loyalty_card_autoreload_settings_lbl)

    }

}
