/*
 * Looks up a scanned item by barcode and barcode type through a remote data source.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.ui.ScannedItem

interface RestaurantRemoteFacade {

    suspend fun fetchRestaurant(barcode: Int, barcodeType: String): ScannedItem?

    class RestaurantRemoteFacadeImpl(
        val remote: RestaurantDataSourceRemote
    ): RestaurantRemoteFacade {

        override suspend fun fetchRestaurant(barcode: Int, barcodeType: String): ScannedItem? {
            // Both arguments pass through unchanged, and a null result is returned as is.
            return remote.getScannedItem(barcode, barcodeType)
        }

    }

}
