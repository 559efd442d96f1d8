/*
 * Models call-to-action items as a closed set: every variant carries a title, a subtitle and an
 * optional bitmap, then adds its own payload, so a `when` over CallToAction can be checked
 * exhaustively.
 */
package callToAction

import android.graphics.Bitmap

import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.features.main.CallToActionData

sealed class CallToAction(val title: String, val subtitle: String, val image: Bitmap?) {
    class ActionCallToAction(title: String, subtitle: String, image: Bitmap?, val data: CallToActionData) : CallToAction(title, subtitle, image)
    class OrderCallToAction(val orderId: Long, val orderNumber: String, title: String, subtitle: String, image: Bitmap?) : CallToAction(title, subtitle, image)
    /**
     * Accepts only order-history data but stores it as the wider CallToActionData type, so readers
     * of data see the base type and must narrow it again.
     */
    class OrderHistoryCallToAction(title: String, subtitle: String, image: Bitmap?, data: CallToActionData.CallToOrderHistory) : CallToAction(title, subtitle, image) {
        val data: CallToActionData = data
    }
    class OrderHistoryDetailCallToAction(title: String, subtitle: String, image: Bitmap?, data: CallToActionData.CallToOrderHistory) : CallToAction(title, subtitle, image) {
        val data: CallToActionData = data
    }
    /**
     * The locker state may be null while the order id is always present.
     */
    class LockerOrderCallToAction(val orderId: Long, val locker: ApexLockerOrderState?, title: String, subtitle: String, image: Bitmap?) : CallToAction(title, subtitle, image)
    class RatingCallToAction(val rating: Float, title: String, subtitle: String, image: Bitmap?) : CallToAction(title, subtitle, image)
    class PlainCallToAction(title: String, subtitle: String, image: Bitmap?) : CallToAction(title, subtitle, image)
}
