/*
 * Base type for the events FavoritesViewModel's handleEvent receives.
 */
package com.lorlalin.shared.features.history.favorite

abstract class FavoriteEvent
