/*
 * Adapts UserDataSource.Impl into a function type from favorite item responses to domain favorite
 * items, so it can be passed where such a mapper is expected.
 */
package com.lorlalin.shared.data.dataSource.user

// Function reference to Impl.convertToFavoriteOrdersItems, used by getFavorites.
internal class FavoriteOrderItemsMapper(
    private val source: UserDataSource.Impl,
) : (List<com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse>) ->
    List<com.lorlalin.shared.domain.model.common.FavoriteOrderItem> {
    /**
     * The whole list goes to the source in one call.
     */
    override fun invoke(
        products: List<com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse>,
    ): List<com.lorlalin.shared.domain.model.common.FavoriteOrderItem> =
        source.convertToFavoriteOrdersItems(products)
}
