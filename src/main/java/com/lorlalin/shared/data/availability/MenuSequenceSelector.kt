/*
 * Function object that maps a menu to its possibly null sequence number.
 */
package com.lorlalin.shared.data.availability

import com.lorlalin.shared.data.ui.Menu

internal object MenuSequenceSelector : (Menu) -> Int? {
    override fun invoke(menu: Menu) = menu.sequence
}
