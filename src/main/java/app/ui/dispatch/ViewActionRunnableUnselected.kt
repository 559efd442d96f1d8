package app.ui.dispatch

import android.widget.FrameLayout
import android.widget.TextView
import app.api2.Result2
import app.animation.AnimatedConstraintLayout
import anim.AnimData
import gauges.NetworkCollector
import gauges.TraceCollector
import app.ui.actions.EventDispatcher
import app.ui.actions.EventInfo
import collapse.CollapseAnimator
import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.util.Timer
import com.lorlalin.orderon.R
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.ModifierGroupHeaderView
import com.lorlalin.shared.features.order.list.view.MultiMenuItemListView
import com.lorlalin.shared.features.order.list.view.OrderListView
import resources.ColorResources
import provider.ProviderCallbacks
import provider.ProvidedValue

/**
 * View action tasks.
 */
class ViewActionRunnableUnselected(
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : Runnable {
    /**
     * Runs one UI step chosen by kind. The target and payload must be the types that kind's branch
     * casts them to, or the cast throws ClassCastException. Any kind outside 0 to 13 falls through
     * to the tab branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val container = target as GiftCardListDetailView
                val value = payload as ProvidedValue
                // A second provide is rejected before any state changes, so the callback of an
                // already-provided container is never run again.
                if (container.value !== GiftCardListDetailView.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val callback: ProviderCallbacks.ProvideCallback
                // Taking the callback, clearing it and storing the value happen under the
                // container's monitor, so they are seen together.
                synchronized(container) {
                    callback = container.callback
                    container.callback = null
                    container.value = value
                }
                // Called after the lock is released, so the callback runs without holding the
                // container's monitor.
                callback.onProvided(value)
            }

            1 -> {
                val track = target as TraceCollector
                val timer = payload as Timer
                // A null result means no metric was produced and the list stays unchanged.
                val result = track.collectMetric(timer)
                if (result != null) {
                    track.traces.add(result)
                }
            }

            2 -> {
                val track = target as NetworkCollector
                val timer = payload as Timer
                // As with traces, a null reading is dropped rather than stored.
                val result = track.collectReading(timer)
                if (result != null) {
                    track.requests.add(result)
                }
            }

            // Event name and data come from the same EventInfo. The smart cast lets eventData be
            // read without casting again.
            3 -> {
                (target as EventDispatcher).dispatchEvent(
                    (payload as EventInfo).eventName,
                    payload.eventData
                )
            }


            // Takes the customer out of an already successful result and re-wraps it as a
            // successful customer-changed effect. A payload that is not Success throws
            // ClassCastException.
            5 -> {
                (target as HomeViewModel).setEffect(
                    Result2.Success(
                        HomeContract.Effect.CustomerChangedEffect(
                            ((payload as Result2.Success<*>).data as GetObservableCustomerResult).customer
                        )
                    )
                )
            }

            6 -> {
                target as AnimatedConstraintLayout
                payload as AnimData
                throw NullPointerException()
            }

            7 -> {
                target as CollapseAnimator
                payload as AnimData
                throw NullPointerException()
            }

            8 -> {
            }

            9 -> {
                val view = target as MenuItemModificationViewImplV2
                val selectedCategoryView = payload as TextView
                // Collapses the toolbar and titles it with the tapped category's text.
                view.toolbar.apply {
                    setCollapsed(true)
                    setTitleText(selectedCategoryView.text)
                    // If the drawable cannot be loaded, the navigation icon is left as it was.
                    ColorResources.DrawableLoader.getDrawable(selectedCategoryView.context, R.drawable.ic_close_24dp)
                        ?.let {
                            setCustomNavigationIconDrawable(it)
                        }
                }
                // Fades the wrapper out over 100 ms. The same steps are repeated for the recipe
                // preselect view below.
                view.toolbarWrapper.animate().alpha(0f)
                    .setDuration(100L).start()
            }

            // Keeps the item view's current width. The height comes from the item's callback, read
            // when this runs rather than when it was queued.
            11 -> {
                (target as BaseItemModificationListAdapter.SpaceViewHolder).let { holder ->
                    (payload as BaseItemModificationListAdapter.ListItem.SpaceItem).let { item ->
                        holder.spaceView.layoutParams =
                            FrameLayout.LayoutParams(
                                holder.itemView.layoutParams.width,
                                item.heightCallback()
                            )
                    }
                }
            }

            12 -> {
                val child = target as ModifierGroupHeaderView
                val groupNode = payload as ModifierTreeNode.GroupNode
                child.updateQuantityHint(groupNode)
            }

            13 -> {
                val container = target as MultiMenuItemListView
                val event = payload as OrderListView.ScrollEvent.ScrollToMenuItemGroupEvent
                // Scrolls to the group whose id the event carries.
                container.scrollToGroup(event.menuItemGroupId)
            }

            else -> {
                val tabBar = target as TabLayout
                val tab = payload as TabLayout.f_2
                tabBar.k(tab, true)
            }
        }
    }
}
