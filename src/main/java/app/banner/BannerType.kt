package app.banner

/**
 * Sealed class representing the type of a store banner.
 */
sealed class BannerType {
    sealed class Open : BannerType() {
        class Standard : Open()
    }

    /**
     * Represents a closed store banner.
     */
    sealed class Closed : BannerType() {
        class Scheduled(val index: Int) : Closed()

        object Permanent : Closed()

        /**
         * BannerColorMapper shows the success colors when the flag is true and the error colors
         * when it is false.
         */
        data class ClosedMode(val availabilityOfVisitWhileClosed: Boolean) : Closed()

        object Maintenance : Closed()

        object Outage : Closed()

        object Hidden : Closed()

        // The menu list's banner delegate names the kinds it renders so.
        typealias BannerClosedType = ClosedMode
        typealias BannerHiddenType = Hidden
        typealias BannerPermClosedType = Permanent
        typealias BannerScheduledType = Scheduled
    }
}
