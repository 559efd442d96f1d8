/*
 * Runs one UI action per Runnable, picked by an integer type, and casts the untyped target and
 * argument to whatever that action needs, so each caller must pair the type with matching objects
 * or run fails with a ClassCastException. The actions range from rethrowing a fragment strict-mode
 * violation and scheduling delayed work on the main looper to rendering checkout list state,
 * forwarding a modifier validation error, collapsing a recipe toolbar and offsetting a menu list
 * under a banner.
 */
package app.ui.task

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.activity.g_2
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.widget.CheckoutOrderItemListViewImpl
import com.lorlalin.shared.features.cutlery.CutleryListViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.features.order.list.view.SingleMenuItemListView
import com.lorlalin.shared.util.setVisibilityOr
import resources.ContextResources
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import java.util.Random

// Runs one of several UI callbacks, selected by [type], on the given target and argument.
internal class UiTaskRunnableUnselected(private val type: Int, private val target: Any, private val argument: Any) : Runnable {
    override fun run() {
        when (this.type) {
            0 -> {
                val name = this.target as String
                val violation = this.argument as Violation
                android.util.Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $name", violation)
                // Logging first keeps the fragment name in the log, since throwing the violation
                // ends this run and propagates to whatever thread executes it.
                throw violation
            }
            1 -> {
                val context = this.argument as Context
                // API 28 and above gets its handler from ProfileInstallerInitializer's helper for
                // the main looper, while older versions build a plain Handler on the main looper.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    ProfileInstallerInitializer.b_2.a(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Random delay of 5 to 6 seconds before the follow-up work runs.
                val delay = Random().nextInt(Math.max(1000, 1))
                // nextInt(1000) yields 0 to 999, so a draw of 437, for example, gives a delay of
                // 5437 ms.
                handler.postDelayed(g_2(3, context), (delay + 5000).toLong())
            }
            2 -> {
                val view = this.target as CheckoutOrderItemListViewImpl
                val state = this.argument as CheckoutOrderItemListContract.CheckoutOrderItemListState
                val adapter = view.itemAdapter
                val items = state.items
                adapter.submitList(items)
                view.titleView?.setText(state.title)
                if (state.isLoading) {
                    // The skeleton is built only once per loading period, and a second loading
                    // state while one is shown leaves it as is.
                    if (view.skeletonScreen == null) {
                        val builder = RecyclerViewSkeletonScreen.Builder(view.recyclerView)
                        builder.adapter(adapter)
                        builder.count(1)
                        builder.shimmer(true)
                        builder.load(R.layout.list_item_checkout_order_item_skeleton)
                        view.skeletonScreen = builder.show()
                    }
                } else {
                    view.skeletonScreen?.hide()
                    // Clearing the reference after hiding lets the next loading state build a
                    // fresh skeleton.
                    view.skeletonScreen = null
                    // 8 is View.GONE, and the flag handed over is true only when the state has at
                    // least one item.
                    setVisibilityOr(view, 8, !items.isEmpty())
                }
            }
            3 -> this.target as CutleryListViewImpl
            4 -> {
                val view = this.target as MenuItemModificationViewImpl
                val error = this.argument as ModifierValidationError
                view.presenter.onValidationError(error)
            }
            7 -> this.target as MenuItemModificationViewRecipeImpl
            8 -> {
                val recipeView = this.target as MenuItemModificationViewRecipeImpl
                val textView = this.argument as TextView
                with(recipeView) {
                    toolbar.setCollapsed(true)
                    toolbar.setTitleText(textView.text)
                    val drawable = ContextResources.ColorResources.getDrawable(textView.context, R.drawable.ic_close_24dp)
                    // If the close icon can't be resolved, the toolbar keeps its current
                    // navigation icon.
                    if (drawable != null) {
                        this.toolbar.setCustomNavigationIconDrawable(drawable)
                    }
                    this.toolbarWrapper.animate().alpha(0f).setDuration(100L).start()
                }
            }
            else -> {
                // Any type not matched above reaches this branch, not only the last one.
                val listView = this.target as SingleMenuItemListView
                val banner = this.argument as BannerContainerImpl
                with(listView) {
                    // The offset is the banner's height plus the wrapper's top margin, for example
                    // 120 + 16 = 136.
                    menuItemListConfigure.updateTopOffset(recycleWrapper, banner.bannerHeight + wrapperTopMargin)
                }
            }
        }
    }
}
