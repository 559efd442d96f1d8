package com.lorlalin.shared.features.checkout.dialogs

/**
 * Held by the order time picker; the picker calls none of its members.
 */
class TimeSlotHelper
