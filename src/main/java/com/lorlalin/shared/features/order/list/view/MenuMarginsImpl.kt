/*
 * Uses the default setTopMargin of MenuMargins and holds an optional decorator, null until set.
 */
package com.lorlalin.shared.features.order.list.view

class MenuMarginsImpl : MenuMargins {
    var decorator: StickyHeaderItemDecorator? = null
}
