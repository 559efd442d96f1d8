/*
 * Renders a cutlery modifier tree as a flat RecyclerView list and reports option taps. render
 * stores the state's selections and errors in fields, then walks the tree from the root.
 * addOptionItems descends only into options present in selections, and addGroupItems emits a
 * title, a header, option rows and dividers for each group before recursing into its options.
 * Because the two extension functions call each other, nested groups appear only beneath chosen
 * options. Taps from the adapter become OnSelectOptionEvent outputs, sent both to outputData and
 * to the listener set through setOutputListener.
 */
package com.lorlalin.shared.features.cutlery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.details_v2.tree.OptionTreeFilter
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter.ListItem
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import attributes.AttributeReader

class CutleryListViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0),
    CutleryView {

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    private var outputListener: ((CutleryView.Output) -> Unit)? = null

    /**
     * Each option tap is also posted here, so hosts can observe it through LiveData as well as
     * through the listener.
     */
    val outputData = SingleEventLiveData<CutleryView.Output>()

    /**
     * Resolved on first use; when the context is not a BaseView this is null and the loading calls
     * in render do nothing.
     */
    private val baseContract by lazy { context as? BaseView }

    /**
     * Both maps are replaced wholesale on every render and read by the list-building functions, so
     * render must set them before it builds items.
     */
    private var selections: Map<Int, ModifierSelection> = emptyMap()
    private var validationErrors: Map<Int, ModifierValidationErrorType> = emptyMap()

    private val adapter: CutleryListAdapter

    class ViewHolder(val itemView: View) {
        /**
         * Looked up lazily on first access, after inflation has attached the layout.
         */
        val list by lazy { itemView.findViewById<RecyclerView>(R.id.cutlery_list) }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // A layout named in the XML attributes wins; otherwise the default cutlery layout is
        // inflated and attached to this view.
        val viewHolder = ViewHolder(inflate(context, AttributeReader.readLayout(this, attrs) ?: R.layout.view_cutlery_list, this))

        adapter = CutleryListAdapter(context)
        // Wraps each tap in one output event and delivers that same instance to both outputData
        // and the listener.
        adapter.onOptionSelectedListener = { node, selectedOption ->
            CutleryView.Output.OnSelectOptionEvent(node, selectedOption).also { optionSelected ->
                outputData.value = optionSelected
                outputListener?.invoke(optionSelected)
            }
        }

        viewHolder.list.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }
    }

    // Add items in group
    private fun MutableList<ListItem>.addGroupItems(
        group: ModifierTreeNode.GroupNode,
        showZeroCalories: Boolean,
        showZeroPrices: Boolean,
        isModifierOptionNoImageEnabled: Boolean
    ) {

        val options = group.children
        val groupModifier = group.modifier
        // && binds tighter than ||: a group with two or more options always gets a heading, one
        // with a single option only if its modifier is at Group level, and an empty group never
        // does. Without a heading no title, header or option rows are emitted for the group,
        // though the recursion below still runs.
        val shouldDisplayHeading = options.size > 1 || options.size == 1 && groupModifier.level == Level.Group
        if (shouldDisplayHeading) {
            val groupIds = options.map { it.id }

            val shouldDisplayDescriptionHeader = groupModifier.metaData.displayHeader && groupModifier.description.isNotBlank()
            // The group's own error wins; otherwise the first option error in child order is
            // shown.
            val groupValidationError = validationErrors[group.id] ?: groupIds.firstNotNullOfOrNull { validationErrors[it] }

            // -- Section title
            if (shouldDisplayDescriptionHeader) {
                ListItem.SectionTitleItem(
                    node = group,
                    required = groupModifier.minQuantity > 0
                ).also(::add)
            }

            // -- Header
            val groupSelections = selections.filter { it.key == group.id || it.key in groupIds }
            // The header sees selections for the group and for each of its options; it is always
            // expanded and can be toggled only when the modifier does not force expansion.
            val headerItem = ListItem.OptionGroupHeaderItem(
                node = group,
                selection = groupSelections,
                canToggle = !groupModifier.metaData.expandModifiers,
                isExpanded = true,
                error = groupValidationError
            )
            add(headerItem)

            // -- Group Options
            // Get all option selections
            val optionSelections: Map<Int, ModifierSelection> = selections.filter { it.key in groupIds }
            // Check whether max quantity chosen
            val isMaxChosen = (options.filter { !it.isHidden() }.sumOf { optionSelections[it.id]?.quantity ?: 0 }) == groupModifier.maxQuantity

            // isMaxChosen compares the summed quantities of visible options to maxQuantity
            // exactly: with a max of 3 and visible picks of 1 and 2 it is true, and hidden
            // options' quantities never count.
            options.forEachIndexed { index, optionNode ->
                ListItem.OptionItem(
                    node = optionNode,
                    extraNode = OptionTreeFilter.findMatchingOption(optionNode, options),
                    selection = optionSelections,
                    displayImage = true,
                    isMaxChosen = isMaxChosen,
                    showZeroAmount = showZeroPrices,
                    displayPoints = true,
                    isModifierOptionNoImageEnabled = isModifierOptionNoImageEnabled
                ).also(::add)

                // Dividers go only between rows, so three options yield two dividers.
                if (index < options.size - 1) {
                    ListItem.DividerItem(optionNode).also(::add)
                }
            }
        }

        // Runs even when no heading was shown, so nested groups of selected options are still
        // listed.
        group.children.forEach {
            addOptionItems(
                options = it,
                showZeroCalories = showZeroCalories,
                showZeroPrices = showZeroPrices,
                isModifierOptionNoImageEnabled = isModifierOptionNoImageEnabled
            )
        }
    }

    // Add the groups of a selected option
    private fun MutableList<ListItem>.addOptionItems(
        options: ModifierTreeNode.OptionNode,
        showZeroCalories: Boolean,
        showZeroPrices: Boolean,
        isModifierOptionNoImageEnabled: Boolean
    ) {

        // Options without a selection entry contribute nothing, including the root passed in from
        // render, so an unselected root yields an empty list.
        if (!selections.containsKey(options.id)) {
            return
        }

        options.children.forEach { group ->
            this.addGroupItems(
                group = group,
                showZeroCalories = showZeroCalories,
                showZeroPrices = showZeroPrices,
                isModifierOptionNoImageEnabled = isModifierOptionNoImageEnabled
            )
        }
    }

    override fun setOutputListener(listener: (CutleryView.Output) -> Unit) {
        outputListener = listener
    }

    override fun render(state: CutleryView.ViewState) {
        // Loading
        if (state.isLoading) {
            baseContract?.showLoading()
        } else {
            baseContract?.hideLoading()
        }

        // Selections
        this.selections = state.selection
        this.validationErrors = state.errors

        // Options
        val options = state.rootNode
        // A null root produces an empty list, which clears any rows shown before.
        val items: List<ListItem> = if (options != null) {
            // Create view items from restaurant options
            mutableListOf<ListItem>().apply {
                addOptionItems(
                    options = options,
                    showZeroCalories = state.showZeroCalories,
                    showZeroPrices = state.showZeroPrices,
                    isModifierOptionNoImageEnabled = state.isModifierOptionNoImageEnabled
                )
            }
        } else {
            emptyList()
        }
        // Load items
        adapter.submitList(items) {
            // Re-layout once the option list has been committed
            if (options != null) requestLayout()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<CutleryView.Output>) {
        throw NullPointerException()
    }
}
