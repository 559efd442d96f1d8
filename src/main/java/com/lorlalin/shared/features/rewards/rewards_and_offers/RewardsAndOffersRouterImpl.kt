/*
 * Empty implementation of RewardsAndOffersRouter that adds no behaviour.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

class RewardsAndOffersRouterImpl : RewardsAndOffersRouter
