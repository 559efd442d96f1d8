/*
 * Picks color resources for a store banner from its BannerType: statusColorRes gives the surface
 * color and accentColorRes the accent, and both split the cases the same way so a banner's two
 * colors match.
 */
package app.banner

import com.lorlalin.orderon.R

/**
 * Maps a [BannerType] to its corresponding colors for Android views.
 */
class BannerColorMapper : BannerConfigure {
    override fun statusColorRes(
        bannerType: BannerType
    ): Int = when {
        bannerType is BannerType.Closed.Permanent -> R.color.color_surface_error
        bannerType == BannerType.Closed.Hidden -> R.color.color_surface_error
        // ClosedMode is the only case decided by data: availabilityOfVisitWhileClosed true gives
        // the success surface, false gives the error surface.
        bannerType is BannerType.Closed.ClosedMode -> if (bannerType.availabilityOfVisitWhileClosed) {
            R.color.color_surface_success
        } else {
            R.color.color_surface_error
        }

        bannerType is BannerType.Open.Standard -> R.color.color_surface_error

        else -> R.color.color_surface_success
    }

    /**
     * Mirrors statusColorRes branch for branch; Scheduled, Maintenance and Outage fall to else and
     * get color_secondary.
     */
    override fun accentColorRes(bannerType: BannerType): Int = when {
        bannerType is BannerType.Closed.Permanent -> R.color.color_error
        bannerType == BannerType.Closed.Hidden -> R.color.color_error
        bannerType is BannerType.Closed.ClosedMode -> if (bannerType.availabilityOfVisitWhileClosed) {
            R.color.color_secondary
        } else {
            R.color.color_error
        }

        bannerType is BannerType.Open.Standard -> R.color.color_error

        else -> R.color.color_secondary
    }
}
