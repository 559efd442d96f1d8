package app.banner

import kotlin.Function0 as NoArgFunction
import kotlin.Unit as UnitSingleton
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
        onAllowCheckout: NoArgFunction<UnitSingleton> ? = null,
        specificAction: NoArgFunction<UnitSingleton> ? = null
    )
}
