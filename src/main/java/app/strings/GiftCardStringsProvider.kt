/*
 * Obtains the gift card string formatter for a context from the application-wide service factory.
 */
package app.strings

import android.content.Context
import app.wiring.SharedApplication

object GiftCardStringsProvider {

    fun provide(context: Context): GiftCardStrings.GiftCardStringsImpl {
        return SharedApplication.INSTANCE.serviceFactory.giftCardStrings(context)
    }

}
