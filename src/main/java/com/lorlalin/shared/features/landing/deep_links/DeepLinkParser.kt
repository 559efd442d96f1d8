/*
 * Turns an incoming deep link URI into a CallToActionData navigation target, or null when the link
 * has no usable actionId. The "actionId" query parameter picks a branch, and numeric ids are read
 * from path segments at fixed positions. Order-type segments go through parseOrderType.
 * AppSettings.isOrderTypeSupported is checked in two places: it sends specials links down the
 * menu-group path, and it decides how "delivery" maps. Almost every malformed or unknown input
 * falls back to CallToHome rather than failing.
 */
package com.lorlalin.shared.features.landing.deep_links

import android.net.Uri
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.main.CallToActionData

interface DeepLinkParser {

    /**
     * Returns null only when the actionId query parameter is absent or blank; every other input
     * yields some target, at worst CallToHome.
     */
    fun parse(deeplinkUri: Uri): CallToActionData?

    class DeepLinkParserImpl(val appSettings: AppSettings) : DeepLinkParser {

        // The outer try also covers exceptions from the helper parsers and getQueryParameter, so a
        // thrown error becomes CallToHome instead of reaching the caller.
        override fun parse(deeplinkUri: Uri): CallToActionData? {
            return try {
                val actionId = deeplinkUri.getQueryParameter("actionId")
                // The early return leaves the try with null, which keeps "no action requested"
                // apart from the CallToHome fallback used for unreadable links.
                if (actionId.isNullOrBlank())
                    return null

                when (actionId) {
                    "NavigateToLocation" -> parseLocation(deeplinkUri)
                    "NavigateToSpecials" -> parseDailySpecial(deeplinkUri)
                    "NavigateToMenu" -> parseMenu(deeplinkUri)
                    "NavigateToItem" -> parseMenuItem(deeplinkUri)
                    "NavigateToCategory" -> parseMenuGroup(deeplinkUri)
                    "NavigateToCampus" -> {
                        // Only the last segment is read; for example "/campus/12" gives campus 12,
                        // while "/campus/abc" or an empty path gives CallToHome.
                        val locId = deeplinkUri.lastPathSegment?.toIntOrNull()
                        if (locId != null) {
                            CallToActionData.CallToCampus(locId)
                        } else {
                            CallToActionData.CallToHome
                        }
                    }
                    "NavigateToHome" -> CallToActionData.CallToHome
                    "NavigateToReferFriend" -> CallToActionData.CallToReferFriend
                    "NavigateToRewardsAndOffers" -> CallToActionData.CallToRewardsAndOffers
                    "NavigateToSendGift" -> CallToActionData.CallToSendGift
                    "NavigateToFavorites" -> CallToActionData.CallToFavoritesItems
                    "NavigateToLocationsMap" -> {
                        // An empty path throws IndexOutOfBoundsException and a non-numeric segment
                        // throws NumberFormatException; both are caught, so "/7" yields 7 and
                        // "/abc" yields -1. The map target is still returned, not home.
                        val campusId = try {
                            deeplinkUri.pathSegments[0].toInt()
                        } catch (e: Exception) {
                            -1
                        }
                        CallToActionData.CallToLocationsMap(campusId)
                    }
                    "NavigateToLocationList" -> {
                        // Same first-segment rule as the map branch; "/9" gives 9, anything
                        // unreadable gives -1.
                        val campusId = try {
                            deeplinkUri.pathSegments[0].toInt()
                        } catch (e: Exception) {
                            -1
                        }
                        CallToActionData.CallToLocationList(campusId)
                    }
                    "NavigateToScanItem" -> {
                        // At least two segments are required, though only the first is read as the
                        // brand id; "/5/x" gives brand 5, and "/5" falls back to home.
                        if (deeplinkUri.pathSegments.size >= 2) {
                            try {
                                val brandId = deeplinkUri.pathSegments[0].toInt()
                                CallToActionData.CallToScanAndPay(brandId)
                            } catch (e: Exception) {
                                CallToActionData.CallToHome
                            }
                        } else {
                            CallToActionData.CallToHome
                        }
                    }
                    "NavigateToOrderHistory" -> CallToActionData.CallToOrderHistory
                    "NavigateToMobilePay" -> CallToActionData.CallToMobilePay
                    "NavigateToOfferDetails" -> {
                        // The offer id is the third segment; "/a/b/42" gives offer 42, and the
                        // first two segments are not read.
                        if (deeplinkUri.pathSegments.size >= 3) {
                            try {
                                val offerId = deeplinkUri.pathSegments[2].toInt()
                                CallToActionData.CallToOfferDetails(offerId)
                            } catch (e: Exception) {
                                CallToActionData.CallToHome
                            }
                        } else {
                            CallToActionData.CallToHome
                        }
                    }
                    else -> CallToActionData.CallToHome
                }
            } catch (e: Exception) {
                CallToActionData.CallToHome
            }
        }

        // Accepts only exactly four or exactly two segments. The layout is
        // brand/location/ignored/orderType, so "/3/15/x/eatin" gives (3, 15,
        // InRestaurantQuickOrder). Any other count goes to home.
        fun parseLocation(deeplinkUri: Uri): CallToActionData {
            val pathList = deeplinkUri.pathSegments

            return if (pathList.size == 4) {
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    CallToActionData.CallToLocation(
                        brandId,
                        locId,
                        parseOrderType(pathList[3])
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else if (pathList.size == 2) {
                // In the short form there is no order-type segment, so take-out is used; "/3/15"
                // gives (3, 15, TakeOutOrder).
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    CallToActionData.CallToLocation(
                        brandId,
                        locId,
                        OrderType.TakeOutOrder
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else
                CallToActionData.CallToHome
        }

        // Reads segments 0, 1, 3 and 5 and skips 2 and 4. For example "/3/15/a/pickup/b/8" gives
        // (3, 15, TakeOutOrder, menu 8). Segments past the sixth are ignored.
        fun parseMenu(deeplinkUri: Uri): CallToActionData {
            val pathList = deeplinkUri.pathSegments

            return if (pathList.size >= 6) {
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    val menuId = pathList[5].toInt()
                    CallToActionData.CallToLocationMenu(
                        brandId,
                        locId,
                        parseOrderType(pathList[3]),
                        menuId
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else
                CallToActionData.CallToHome
        }

        // Extends the menu layout with a group id at index 7; "/3/15/a/delivery/b/8/c/21" gives
        // menu 8 and group 21, and the order type depends on the setting.
        fun parseMenuGroup(deeplinkUri: Uri): CallToActionData {
            val pathList = deeplinkUri.pathSegments

            return if (pathList.size >= 8) {
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    val menuId = pathList[5].toInt()
                    val groupId = pathList[7].toInt()
                    CallToActionData.CallToLocationMenuGroup(
                        brandId,
                        locId,
                        parseOrderType(pathList[3]),
                        menuId,
                        groupId
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else
                CallToActionData.CallToHome
        }

        // Adds an item id at index 9 to the menu-group layout; any failure to read or convert a
        // segment is caught and yields CallToHome.
        fun parseMenuItem(deeplinkUri: Uri): CallToActionData {
            val pathList = deeplinkUri.pathSegments

            return if (pathList.size >= 8) {
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    val menuId = pathList[5].toInt()
                    val groupId = pathList[7].toInt()
                    val itemId = pathList[9].toInt()
                    CallToActionData.CallToLocationMenuItem(
                        brandId,
                        locId,
                        parseOrderType(pathList[3]),
                        menuId,
                        groupId,
                        itemId
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else
                CallToActionData.CallToHome
        }

        fun parseDailySpecial(deeplinkUri: Uri): CallToActionData {

            // When the setting is on, a specials link is treated as a menu-group link, so it needs
            // the group-id layout to avoid falling back to home.
            if (!appSettings.isOrderTypeSupported()) {
                return parseMenuGroup(deeplinkUri)
            }

            val pathList = deeplinkUri.pathSegments

            // Only brand, location and order type are read here, even though eight segments are
            // required.
            return if (pathList.size >= 8) {
                try {
                    val brandId = pathList[0].toInt()
                    val locId = pathList[1].toInt()
                    CallToActionData.CallToLocationDailySpecial(
                        brandId,
                        locId,
                        parseOrderType(pathList[3])
                    )
                } catch (e: Exception) {
                    CallToActionData.CallToHome
                }
            } else
                CallToActionData.CallToHome
        }

        // Matching is exact and case-sensitive; any unlisted string, including an empty one,
        // becomes TakeOutOrder.
        fun parseOrderType(orderTypeString: String): OrderType {
            return when (orderTypeString) {
                "pickup" -> OrderType.TakeOutOrder
                "eatin" -> OrderType.InRestaurantQuickOrder
                "time-slot" -> OrderType.TimeSlotOrder
                "delivery" -> {
                    // Delivery links map to take-out while the setting is on
                    val orderType = if (appSettings.isOrderTypeSupported()) OrderType.TakeOutOrder else null
                    orderType ?: OrderType.DeliveryOrder
                }
                else -> OrderType.TakeOutOrder
            }
        }
    }
}
