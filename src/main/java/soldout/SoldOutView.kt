package soldout

import com.lorlalin.shared.data.soldout.SoldOutState

/**
 * SoldOutChecker writes both together; isSoldOut is true unless soldOutState is AVAILABLE.
 */
interface SoldOutView {

    var soldOutState: SoldOutState
    var isSoldOut: Boolean

}
