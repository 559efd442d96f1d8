package soldout

import com.lorlalin.shared.data.soldout.SoldOutState

/**
 * SoldOutChecker writes both together; soldOut is true unless soldOutState is AVAILABLE.
 */
interface SoldOutView {

    var soldOutState: SoldOutState
    var soldOut: Boolean

}
