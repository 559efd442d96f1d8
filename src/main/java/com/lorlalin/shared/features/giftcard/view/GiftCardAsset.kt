/*
 * Items of the gift card list; each one tells DiffUtil whether it is the same row as another item
 * and whether its shown content changed.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.data.ui.DigitalAsset

sealed class GiftCardAsset {
    abstract fun isItemTheSame(newItem: GiftCardAsset): Boolean

    abstract fun isContentTheSame(newItem: GiftCardAsset): Boolean

    data class ImageAsset(val digitalAsset: DigitalAsset) : GiftCardAsset() {
        /**
         * Image rows match by asset type, so two assets of the same type count as one row, and
         * only an imageLink change redraws it.
         */
        override fun isItemTheSame(newItem: GiftCardAsset): Boolean =
            newItem is ImageAsset &&
                this.digitalAsset.type == newItem.digitalAsset.type

        override fun isContentTheSame(newItem: GiftCardAsset): Boolean =
            newItem is ImageAsset && this.digitalAsset.imageLink == newItem.digitalAsset.imageLink
    }

    data class HeaderAsset(val text: String) : GiftCardAsset() {
        override fun isItemTheSame(newItem: GiftCardAsset): Boolean = this == newItem

        override fun isContentTheSame(newItem: GiftCardAsset): Boolean = this == newItem
    }
}
