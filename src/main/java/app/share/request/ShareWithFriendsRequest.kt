package app.share.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The JSON field names come from the JsonKey annotations. Both ids may be null.
 */
data class ShareWithFriendsRequest(@field:JsonKey("CompanyBrandId") val companyBrandId : Long?, @field:JsonKey("RestaurantId") val restaurantId : Long?)
