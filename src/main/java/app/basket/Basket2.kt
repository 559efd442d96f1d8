package app.basket

/** A basket as the basket store keeps it: one file for each restaurant. */
interface Basket2 {
    val restaurantId: Int
}
