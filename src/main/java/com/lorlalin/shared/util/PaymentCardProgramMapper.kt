package com.lorlalin.shared.util

import app.data.LoyaltyProgram
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.ProgramType

/**
 * Reads back what mappers.toRealmModel stored.
 */
fun LoyaltyProgram.toPaymentCardProgram() = PaymentCardProgram(
    cardHolderProfilePasswordRequired = locked,
    cardNumberFormat = title,
    cardNumberFormats = cardNumberFormats.toList(),
    displayPointsFlag = eligible,
    getElectronicLoyaltyCard = active,
    getLoyaltyCardAutomatically = visible,
    hideClientAppProgramFlag = hidden,
    imageLink = imageLink.ifEmpty { null },
    minAmount = minAmount,
    maxReloadAmount = maxAmount,
    processingMode = processingMode,
    programId = rank,
    programName = programName,
    programType = ProgramType.valueOf(programType),
    singleLoyaltyCardFlag = expired,
    supportBarcodesFlag = cardRequired,
    supportPointsRedemption = transferable,
    supportPointsRedemptionForModifiers = shared,
    supportPromosFlag = stackable,
    minRedemptionAmount = bonusRate,
    minRedemptionPoints = ceilingRate,
    brandId = maxPoints,
    brandName = logoUrl,
    supportMealPlan = hasLimit,
    authServiceUrl = coverUrl,
    authVersion = limit,
    tokeSuccessField = description,
    redirectUrl = notes,
    payTipsWithLoyalty = verified,
    roomValidationRequiredFlag = allowsTransfer,
    restaurantId = threshold,
)
