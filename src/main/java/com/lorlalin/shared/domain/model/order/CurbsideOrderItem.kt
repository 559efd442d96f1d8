package com.lorlalin.shared.domain.model.order

/** The favourite item as the server sends it (GetFavoriteItems, FavoriteOrderItemsMapper name it so). */
typealias CurbsideOrderItem = com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
