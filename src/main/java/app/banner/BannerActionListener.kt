package app.banner

import kotlin.Function0
import kotlin.Unit
import com.lorlalin.shared.data.ui.Location

/**
 * Listener for actions on a closed-mode store banner.
 */
interface BannerActionListener {
    /**
     * This is only for ClosedMode banners. Both callbacks are optional and default to null.
     */
    fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        storeLocation: Location?,
        hasExtraText: Boolean,
        onAllowCheckout: Function0<Unit> ? = null,
        specificAction: Function0<Unit> ? = null
    )

    companion object {
        // The view-state renderers' call form: a closed-mode banner goes to the screen's listener.
        fun handle(listener: BannerActionListener, editBannerType: BannerType.Closed.ClosedMode, location: Location?, preOrderEnabled: Boolean) =
            listener.onBannerAction(editBannerType, location, preOrderEnabled)
    }
}
