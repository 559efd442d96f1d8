package app.share.request

import com.google.gson.annotations.SerializedName

/**
 * The JSON field names come from the SerializedName annotations. Both ids may be null.
 */
data class ShareWithFriendsRequest(@field:SerializedName("CompanyBrandId") val companyBrandId : Long?, @field:SerializedName("RestaurantId") val restaurantId : Long?)
