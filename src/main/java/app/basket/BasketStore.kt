package app.basket

import com.lorlalin.shared.data.basket.persistence.SerializableBasket

/**
 * Members take Basket2 and return SerializableBasket rather than the type parameter B.
 */
interface BasketStore<B: Basket2> {
    // Remove all stored baskets
    fun clear()
    // Save basket to persistence
    fun save(basket: Basket2)

    // Load basket from persistence for a restaurant
    fun loadBasket(restaurantId: Int): SerializableBasket?
}
