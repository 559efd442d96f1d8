/*
 * Runs one of several unrelated tasks chosen by kind. The view and any fields are typed Any, and
 * each case casts them to its own pair of types. A kind whose pair does not match what was passed
 * fails with a ClassCastException inside run(). Besides what the casts require, some cases expect
 * more: kind 2 relies on the holder's own lock, and the fallback case accepts only one kind of
 * scroll event.
 */
package g1

import android.content.Intent
import android.graphics.Typeface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.perf.util.Timer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.history.OrderHistoryAdapter
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.list.view.MultiMenuItemListView
import com.lorlalin.shared.features.order.list.view.OrderListView
import kotlin.jvm.internal.Ref
import app.ui.dispatch.p_2
import app.callback.m_2
import app.callback.r
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Here kind, view and any play the same parts as kind, target and argument do in
 * SwitchRunnableUnselected.
 */
class DispatchRunnableUnselected(val kind: Int, val view: Any, val any: Any): Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                view as f_2.e_2
                any as Typeface
                view.d(any)
            }
            2 -> {
                view as p_2
                any as ja.b_2<*>
                // The null check on b and the add run under the holder's lock, so they cannot be
                // split. While b is null the item itself is queued in a; after that, the value
                // from its get() is added to b.
                synchronized(view) {
                    if (view.b == null) {
                        view.a.add(any)
                    } else {
                        view.b.add(any.get())
                    }
                }
            }
            3 -> {
                view as m_2
                any as Intent
                // Only the static call uses the intent; the view is cast but never used.
                m_2.a(any)
            }
            4 -> {
                view as r
                any as TaskCompletionSource
                // The value of view.a() is passed to any.b. Any Exception it throws goes to any.a,
                // so run() itself does not throw.
                try {
                    any.b(view.a())
                }
                catch(exc: Exception) {
                    any.a(exc)
                }
            }

            5 -> {
                view as ab.a_2
                any as Timer
                // A null reading is dropped, so the list holds only non-null readings.
                val reading = view.b(any)
                if (reading != null) {
                    view.a.add(reading)
                }
            }
            6 -> {
                view as ab.c_2
                any as Timer
                // Works like kind 5 but for the other holder type, and adds to its b list.
                val reading = view.c(any)
                if (reading != null) {
                    view.b.add(reading)
                }
            }
            7 -> {
                view as OrderHistoryMviViewImpl
                any as OrderHistoryMviView.RateUi
                val adapter = view.adapter
                val state = adapter.listState
                // Replace only the bundle, keeping the rest of the state
                adapter.listState = if (state != null) {
                    OrderHistoryAdapter.ListState(state.firstFlag, state.secondFlag, any, state.dataSet, state.lastFlag)
                } else {
                    null
                }
                // Only position 0 is rebound, so the rated row must be the first item in the list.
                adapter.notifyItemChanged(0)
            }
            8 -> {
                view as List<ModifierValidationError>
                any as MenuItemModificationViewImpl
                val nodeIds = view.map { it.node.id() }
                // NO_POSITION is -1, so the scroll below is skipped when no item's node id is in
                // the error list.
                var scrollPosition = RecyclerView.NO_POSITION
                for((index, item) in any.adapter.currentList.withIndex()) {
                    if(nodeIds.contains(item.node.id())) {
                        scrollPosition = index
                        break
                    }
                }
                if(scrollPosition >= 0) {
                    val posY =
                        any.recyclerView.y + any.recyclerView.getChildAt(scrollPosition).y
                    // The offsets passed are the target minus the current scroll. For example,
                    // with scrollY 300 and posY 800, m receives (-scrollX, 500).
                    any.scrollView.m(
                                     0 - any.scrollView.scrollX,
                                     posY.toInt()-any.scrollView.scrollY
                                     , false)
                }
            }
            9 -> {
                view as Ref.IntRef
                any as MenuItemModificationViewImplV2
                // A negative index means there is no target, and then neither the scroll nor the
                // app bar change runs.
                if(view.element >= 0) {
                    any.smoothScroller.targetPosition = view.element
                    any.layoutManager.startSmoothScroll(any.smoothScroller)
                    any.appBarLayout.f(false, true, true)
                }
            }
            10 -> {
                view as MenuItemModificationViewImplV2
                any as TextView
                view.toolbar.setCollapsed(false)
                view.toolbar.setTitleText(any.context.getText(R.string.mgn_item_modification_customize))
                // The drawable can be null, and then the navigation icon is left unchanged. The
                // wrapper then fades to alpha 0 over 100 ms.
                val drawable = androidx.core.content.ContextCompat.getDrawable(any.context, R.drawable.ic_close_24dp)
                if (drawable != null) {
                    view.toolbar.setCustomNavigationIconDrawable(drawable)
                }
                view.toolbarWrapper.animate().alpha(0F).setDuration(100L).start()
            }
            12 -> {
                view as List<ModifierValidationError>
                any as MenuItemModificationViewRecipeImpl
                val nodeIds = view.map { it.node.id() }
                // This is the same first-match search as kind 8. The recipe view, though, scrolls
                // through its layout manager instead of offsetting a scroll view.
                var scrollPosition = RecyclerView.NO_POSITION
                for((index, item) in any.adapter.currentList.withIndex()) {
                    if(nodeIds.contains(item.node.id())) {
                        scrollPosition = index
                        break
                    }
                }
                if(scrollPosition >= 0) {
                    any.scroller.targetPosition = scrollPosition
                    any.layoutManager.startSmoothScroll(any.scroller)
                }
            }
            13 -> {
                view as MenuItemModificationViewRecipeImpl
                any as ModifierValidationError
                // The error goes to the recipe view's adapter; kind 8 of SwitchRunnableUnselected
                // does the same for the V2 view.
                view.adapter.showValidationError(any)
            }
            else -> {
                view as MultiMenuItemListView
                any as OrderListView.ScrollEvent
                // The second cast means the event must be a ScrollToMenuEvent. Any other
                // ScrollEvent type throws here.
                val menuId = (any as OrderListView.ScrollEvent.ScrollToMenuEvent).menuId
                view.scrollToMenu(menuId)
            }
        }
    }
}
