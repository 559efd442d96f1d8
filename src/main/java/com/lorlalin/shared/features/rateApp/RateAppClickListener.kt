/*
 * Declares an empty listener type that RateAppView accepts but never stores.
 */
package com.lorlalin.shared.features.rateApp

interface RateAppClickListener
