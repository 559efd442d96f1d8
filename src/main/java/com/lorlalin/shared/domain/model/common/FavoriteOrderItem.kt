package com.lorlalin.shared.domain.model.common

/** The favourite item as the screens show it (FavoriteOrderItemsMapper names it so). */
typealias FavoriteOrderItem = com.lorlalin.shared.data.ui.FavoriteOrderItem
