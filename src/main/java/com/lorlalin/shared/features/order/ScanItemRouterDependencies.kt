/*
 * Gives the scan screen router dependencies whose list output is a ScanItemOutputFunction bound to
 * the given router.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.features.cpg.ScanItemContract

class ScanItemRouterDependencies (
    router: MenuItemListRouter
) : ScanItemContract.RouterDependencies {
    override val listOutput = ScanItemOutputFunction(router)
}
