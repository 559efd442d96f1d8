package com.lorlalin.shared.features.cpg

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.features.order.list.MenuItemListViewModel

// The items scanned so far as the scan screen reads them: the menu list's last scanned item (none once it is removed).
val MenuItemListViewModel.newScannedItems: LiveData<List<SharedOrderItem>>
    get() = viewState.map { listOfNotNull(it?.lastScannedItem) }
