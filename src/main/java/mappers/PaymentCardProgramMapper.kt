package mappers

import app.data.LoyaltyProgram
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import io.realm.RealmList

/**
 * The Realm copy of a card program (ProgramSnapshot, CustomerCard's program). Its slots are read
 * back by com.lorlalin.shared.util.toPaymentCardProgram; nested profile fields, card actions,
 * assets, levels and the private flags are not stored.
 */
fun PaymentCardProgram.toRealmModel() = LoyaltyProgram(
    rank = programId,
    limit = authVersion,
    active = getElectronicLoyaltyCard,
    title = cardNumberFormat,
    cardNumberFormats = cardNumberFormats.toCollection(RealmList()),
    visible = getLoyaltyCardAutomatically,
    shared = supportPointsRedemptionForModifiers,
    hidden = hideClientAppProgramFlag,
    locked = cardHolderProfilePasswordRequired,
    expired = singleLoyaltyCardFlag,
    imageLink = imageLink.orEmpty(),
    minAmount = minAmount,
    maxAmount = maxReloadAmount,
    processingMode = processingMode,
    programName = programName,
    programType = programType.name,
    cardRequired = supportBarcodesFlag,
    transferable = supportPointsRedemption,
    stackable = supportPromosFlag,
    bonusRate = minRedemptionAmount,
    ceilingRate = minRedemptionPoints,
    maxPoints = brandId,
    logoUrl = brandName,
    coverUrl = authServiceUrl,
    eligible = displayPointsFlag,
    description = tokeSuccessField,
    notes = redirectUrl,
    threshold = restaurantId,
    hasLimit = supportMealPlan,
    verified = payTipsWithLoyalty,
    allowsTransfer = roomValidationRequiredFlag,
)
