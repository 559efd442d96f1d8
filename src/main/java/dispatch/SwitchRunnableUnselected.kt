/*
 * Runs one of several unrelated small tasks chosen by kind, on whatever thread the Runnable is
 * posted to. Both target and argument are untyped and each case casts them to its own types, so a
 * caller must pass the pair that matches the kind. A mismatched pair fails with a
 * ClassCastException when run() executes, not when the object is built. No state is kept between
 * runs: each case reads or writes only the objects it is handed.
 */
package dispatch

import android.content.Context
import android.app.job.JobParameters
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.landing.view.NavigationDrawerView.NavigationDrawerViewEvent
import com.lorlalin.shared.features.landing.view.NavigationDrawerView.NavigationDrawerViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.order.list.view.SingleMenuItemListView
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListDetailViewImpl
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.isToday
import compat.ColorResources
import events.Subscriber
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import prefs.PreferenceCache
import tasks.ResultSource

/**
 * The kind picks the case; target and argument carry that case's inputs, and either may be null
 * only where its case allows it.
 */
class SwitchRunnableUnselected(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Stamps the views with the current time under one tag key and clears another.
                val holder = target as androidx.constraintlayout.motion.widget.d
                val array1 = argument as Array<View>
                var i = 0
                // A tag key of -1 skips that step, so each of the two passes runs only when its
                // key is set. Every view in the array gets the same key.
                if (holder.p != -1) {
                    val n = array1.size
                    while (i < n) {
                        array1[i].setTag(holder.p, System.nanoTime())
                        i++
                    }
                }
                if (holder.q != -1) {
                    // This pass runs after the time stamps are written, so a key equal to p ends
                    // up cleared.
                    for (view in array1) {
                        view.setTag(holder.q, null)
                    }
                }
            }
            // Finishes the scheduled job with false, so the job is not asked to run again.
            1 -> {
                val holder = target as JobInfoSchedulerService
                val params = argument as JobParameters
                holder.jobFinished(params, false)
            }
            // Only the entry's key is used; the entry's value is ignored.
            2 -> {
                val map = target as Map.Entry<Subscriber, *>
                map.key.onNotify()
            }
            3 -> {
                val holder = target as FirebaseMessaging
                val completion = argument as ResultSource
                // Whatever holder.a() returns becomes the completion's result. Any Exception it
                // throws becomes the completion's error instead of leaving run().
                try {
                    completion.setResult(holder.a())
                } catch (e: Exception) {
                    completion.setError(e)
                }
            }
            // The preferences are created lazily and only once: nothing happens if they are
            // already set, or if no context was given. Mode 0 is Context.MODE_PRIVATE.
            4 -> {
                val holder = target as PreferenceCache
                val context = argument as Context?
                if (holder.preferences == null && context != null) {
                    holder.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            6 -> {
                // Only the type of the target is checked; nothing else runs.
                val holder = target as MenuItemModificationViewImpl
            }
            7 -> {
                // Scrolls to the first list item that has a validation error.
                val errorsList = target as List<ModifierValidationError>
                val holder = argument as MenuItemModificationViewImplV2
                // The match is by node id, not by object identity. indexOfFirst returns -1 when no
                // list item matches, and then nothing scrolls.
                val errorIds = errorsList.map { it.node.id }

                val validationErrorIndex = holder.adapter.currentList.indexOfFirst { errorIds.contains(it.node.id) }
                if (validationErrorIndex >= 0) {
                    holder.smoothScroller.targetPosition = validationErrorIndex
                    holder.layoutManager.K0(holder.smoothScroller)
                }
            }
            // The error object is passed to the adapter exactly as it came in.
            8 -> {
                val holder = target as MenuItemModificationViewImplV2
                val error = argument as ModifierValidationError
                holder.adapter.showValidationError(error)
            }
            // The IntRef holds the list index to scroll to. A negative value, such as -1 for "not
            // found", skips the scroll and leaves the app bar as it is.
            10 -> {
                val scrollIndex = target as Ref.IntRef
                val holder = argument as MenuItemModificationRecipePreselect
                if (scrollIndex.element >= 0) {
                    holder.smoothScroller.targetPosition = scrollIndex.element
                    holder.layoutManager.K0(holder.smoothScroller)
                    holder.appBarLayout.setExpanded(false, true)
                }
            }
            // Does the same as kind 10, but for the recipe view, whose scroller field is named
            // scroller.
            11 -> {
                val scrollIndex = target as Ref.IntRef
                val holder = argument as MenuItemModificationViewRecipeImpl
                if (scrollIndex.element >= 0) {
                    holder.scroller.targetPosition = scrollIndex.element
                    holder.layoutManager.K0(holder.scroller)
                    holder.appBarLayout.setExpanded(false, true)
                }
            }
            // The toolbar's title and icon are set before the wrapper fades. The close icon is
            // applied only when the drawable loads, and a null drawable leaves the current icon in
            // place. The fade to alpha 0 takes 100 ms.
            12 -> {
                val holder = target as MenuItemModificationViewRecipeImpl
                val view = argument as TextView
                holder.toolbar.setCollapsed(false)
                holder.toolbar.setTitleText(view.context.getText(R.string.mgn_item_modification_customize))
                ColorResources.Drawables.loadDrawable(view.context, R.drawable.ic_close_24dp)?.let {
                    holder.toolbar.setCustomNavigationIconDrawable(it)
                }
                holder.toolbarWrapper.animate()
                    .alpha(0f)
                    .setDuration(100L)
                    .start()
            }
            13 -> {
                val holder = target as BaseItemModificationListAdapter.SpaceViewHolder
                val item = argument as BaseItemModificationListAdapter.ListItem.SpaceItem
                // The height is read from the item's callback each time this runs, not stored.
                // toInt() truncates, so a height of 12.7 becomes 12 px.
                val height = item.heightCallback().toInt()
                // The width is copied from the item view's current layout params, so those params
                // must already be set. Only the height comes from the item.
                val layoutParams = FrameLayout.LayoutParams(holder.itemView.layoutParams.width, height)
                holder.spaceView.layoutParams = layoutParams
            }
            // The banner view is the target and the container is the argument, in that order.
            14 -> {
                BannerContainerImpl.animateShow(target as BannerView, argument as BannerContainerImpl)
            }
            15 -> {
                val holder = target as TabLayout
                // The listener belongs to the list view and is handed to the tab layout's a().
                val view = argument as SingleMenuItemListView
                holder.a(view.tabSelectedListener)
            }
            else -> {
                val holder = target as GiftCardListDetailViewImpl
                val customerCard = argument as CustomerCard
                val timestamp = customerCard.timestamp
                // A card stamped today shows the time through todayFormat; any other day uses
                // dateFormat. The chosen text fills the balance-as-of template.
                val text = if (DateTime(timestamp).isToday()) {
                    holder.todayFormat.format(timestamp)
                } else {
                    holder.dateFormat.format(timestamp)
                }
                holder.balanceView.text = holder.context.getString(R.string.mgn_template_scan_and_pay_card_balance_as_of, text)
            }
        }
    }
}
