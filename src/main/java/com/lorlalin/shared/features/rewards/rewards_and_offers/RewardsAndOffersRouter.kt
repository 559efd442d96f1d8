/*
 * Interface for this screen's router; it declares no members.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

interface RewardsAndOffersRouter
