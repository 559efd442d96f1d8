/*
 * Holds a customer record parsed from JSON by Gson, with each property bound to a capitalised key
 * through @SerializedName. Nested profiles, settings, addresses, delivery points, referral, OAuth
 * and restaurant entries are carried as their own response types. The session token is the only
 * property that can be reassigned after construction.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * The guest, migration and notification defaults chain off one another in parameter order:
 * isMigrated takes isGuest, isReceiveEmails takes isMigrated, isReceiveTexts takes isReceiveEmails
 * and isReceivePushes takes isReceiveTexts. So CustomerResponse(isGuest = true) yields true for
 * all four, while a bare call yields false throughout. Settings, delivery addresses and delivery
 * points default to empty lists, but restaurants defaults to null.
 */
data class CustomerResponse(@SerializedName("Id")val id: Int = 0,
                            @SerializedName("Email")val email: String? = null,
                            @SerializedName("PhoneNumber")  val phone: String? = null,
                            @SerializedName("EncryptedPassword")val password: String? = null,
                            @SerializedName("First")val first: String? = null,
                            @SerializedName("Last")val last: String? = null,
                            @SerializedName("SessionToken")var token: String? = null,
                            @SerializedName("IsGuest")val isGuest: Boolean? = false,
                            @SerializedName("IsMigrated")val isMigrated: Boolean? = isGuest,
                            @SerializedName("IsActive")val isActive: Boolean? = null,
                            @SerializedName("Middle")val middle: String? = null,
                            @SerializedName("AvatarUrl")val avatarUrl: String? = null,
                            @SerializedName("AllergyProfile")val allergyProfile: ProfilePreferencesResponse? = null,
                            @SerializedName("DietaryProfile")val dietaryProfile: ProfilePreferencesResponse? = null,
                            @SerializedName("Settings")val settings: List<SettingResponse>? = listOf(),
                            @SerializedName("DeliveryAddresses")val deliveryAddresses: List<DeliveryAddressResponse>? = listOf(),
                            @SerializedName("DeliveryPoints")val deliveryPoints: List<CustomerDeliveryPoint2>? = listOf(),
                            @SerializedName("ReceiveEmails")val isReceiveEmails: Boolean? = isMigrated,
                            @SerializedName("ReceiveTexts")val isReceiveTexts: Boolean? = isReceiveEmails,
                            @SerializedName("ReceivePushes")val isReceivePushes: Boolean? = isReceiveTexts,
                            @SerializedName("ReferralCode")val referralCodeResponse: ReferralCodeResponse? = null,
                            @SerializedName("OAuth")val oAuthResponse: OAuthResponse? = null,
                            @SerializedName("CustomerCode")val customerCode: String? = null,
                            @SerializedName("ProcessingMessage")val processingMessage: String? = null,
                            @SerializedName("RestaurantsList")val restaurants: List<DeviceResponse>? = null,
                            @SerializedName("TermsAndConditionsFlag")val termsAndConditionsFlag:Boolean? = null)
