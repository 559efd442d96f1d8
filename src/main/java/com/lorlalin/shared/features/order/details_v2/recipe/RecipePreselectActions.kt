package com.lorlalin.shared.features.order.details_v2.recipe

import android.view.View
import app.viewmodel.dispatchEvent
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError

// The recipe preselect view's button listeners and error highlight, moved verbatim out of the
// merged switch classes the first commit named here (access_codes list AccessCodeListClickListener
// 25, brands ClickDispatcher 27, base ClickActionListener 22, dispatch SwitchRunnable 9).

/** Cancel: asks to go back. */
class PreselectCancelClickListener(val receiver: Any) : View.OnClickListener {
    override fun onClick(v: View) {
                val view = receiver as MenuItemModificationRecipePreselect
                view.send(ModifierDetailsView.ViewEvent.OnRefreshEvent)
    }
}

/** "No, thanks". */
class PreselectNoThanksClickListener(val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        (target as MenuItemModificationRecipePreselect).dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
    }
}

/** The item card's nutrition info. */
class PreselectNutritionClickListener(val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        (target as MenuItemModificationRecipePreselect).dispatchEvent(ModifierDetailsView.ViewEvent.OnAddToOrderEvent)
    }
}

/** Highlights one validation error in the list. */
class PreselectErrorHighlight(val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
                val holder = target as MenuItemModificationRecipePreselect
                val error = argument as ModifierValidationError
                holder.adapter.showValidationError(error)
    }
}
