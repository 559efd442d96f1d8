package app.banner

/**
 * The colours a location banner is drawn in: its background and its accent (icon and leading mark).
 */
interface BannerConfigure {
    fun statusColorRes(bannerType: BannerType): Int

    fun accentColorRes(bannerType: BannerType): Int
}
