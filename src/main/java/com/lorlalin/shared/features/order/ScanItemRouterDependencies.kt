package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.cpg.ScanItemController

class ScanItemRouterDependencies (
    router: MenuItemListRouter
) : ScanItemController.RouterDependencies {
    override val listOutput = ScanItemOutputFunction(router)
}
