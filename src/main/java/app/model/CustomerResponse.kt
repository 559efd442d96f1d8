package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The flags after isGuest form a default chain: isMigrated defaults to isGuest, then
 * isReceiveEmails, isReceiveTexts and isReceivePushes each default to the one before. With only
 * isGuest = true all five are true, with no arguments all are false, and an explicit null isGuest
 * makes the rest null. Kotlin uses these defaults only for omitted arguments, so a passed flag
 * starts the chain anew.
 */
data class CustomerResponse(@b_2("Id")val id: Int = 0,
                            @b_2("Email")val email: String? = null,
                            @b_2("PhoneNumber")  val phone: String? = null,
                            @b_2("EncryptedPassword")val password: String? = null,
                            @b_2("First")val first: String? = null,
                            @b_2("Last")val last: String? = null,
                            @b_2("SessionToken")var token: String? = null,
                            @b_2("IsGuest")val isGuest: Boolean? = false,
                            @b_2("IsMigrated")val isMigrated: Boolean? = isGuest,
                            @b_2("IsActive")val isActive: Boolean? = null,
                            @b_2("Middle")val middle: String? = null,
                            @b_2("AvatarUrl")val avatarUrl: String? = null,
                            @b_2("AllergyProfile")val allergyProfile: ProfilePreferencesResponse? = null,
                            @b_2("DietaryProfile")val dietaryProfile: ProfilePreferencesResponse? = null,
                            @b_2("Settings")val settings: List<SettingResponse>? = listOf(),
                            @b_2("DeliveryAddresses")val deliveryAddresses: List<DeliveryAddressResponse>? = listOf(),
                            @b_2("DeliveryPoints")val deliveryPoints: List<CustomerDeliveryPoint2>? = listOf(),
                            @b_2("ReceiveEmails")val isReceiveEmails: Boolean? = isMigrated,
                            @b_2("ReceiveTexts")val isReceiveTexts: Boolean? = isReceiveEmails,
                            @b_2("ReceivePushes")val isReceivePushes: Boolean? = isReceiveTexts,
                            @b_2("ReferralCode")val referralCodeResponse: ReferralCodeResponse? = null,
                            @b_2("OAuth")val oAuthResponse: OAuthResponse? = null,
                            @b_2("CustomerCode")val customerCode: String? = null,
                            @b_2("ProcessingMessage")val processingMessage: String? = null,
                            @b_2("RestaurantsList")val restaurants: List<DeviceResponse>? = null,
                            @b_2("TermsAndConditionsFlag")val termsAndConditionsFlag:Boolean? = null)
