package com.lorlalin.shared.data.basket.persistence

import app.basket.Basket2
import java.io.Serializable

/**
 * Interface to identify baskets that should be serialized
 */
interface SerializableBasket : Basket2, Serializable
