/*
 * Uses one drawable for both the generic and the fallback payment method icon, overriding the
 * default mapper.
 */
package app.icons

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper

class IconResource : PaymentMethodIconMapper.DefaultPaymentMethodIconMapper() {
    override fun getGenericIconRes(): Int = R.drawable.mch_iat_order_transaction
    override fun getFallbackIconRes(): Int = R.drawable.mch_iat_order_transaction
}
