/*
 * Header for a modifier group that shows a title, requirement text and a quantity hint, and can
 * flash a validation error. updateQuantityHint turns the group's min and max into hint text.
 * showValidationError picks a message from the order flow state, shakes the description and tints
 * the header in the alert color. After two seconds it restores the colors captured at inflation
 * and rebuilds the hint, with both delayed steps posted to the main looper.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.OrderFlowState
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr

import attributes.AttributeReader

class ModifierGroupHeaderView
constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    // Read once at construction and used for every error flash.
    private val alertColor = context.getColor(R.color.color_alert)

    var title: TextView?
    var required: TextView?
    var requiredQuantity: TextView?
    var description: TextView?
    var selectionCounter: TextView?
    var separator: View?
    var errorMsg: TextView?

    // The names the modifier lists' adapters use.
    val titleView get() = title
    val requirementView get() = required
    val counterView get() = selectionCounter
    val descriptionView get() = description

    // Original colors captured in init so the flash can be undone; each is null when its view is
    // missing, and the separator's is also null when its background isn't a ColorDrawable.
    private val separatorColor: Int?
    private val requiredQuantityColor: Int?
    private val requiredColor: Int?
    private val descriptionColor: Int?

    init {
        // Inflates the layout given by the attribute reader or the default one; each findViewById
        // below returns null if that layout lacks the id.
        View.inflate(context, AttributeReader.readLayoutId(this, attrs) ?: R.layout.view_item_modification_group, this)
        description = findViewById(R.id.description)
        errorMsg = findViewById(R.id.errorMsg)
        required = findViewById(R.id.required)
        requiredQuantity = findViewById(R.id.required_quantity)
        title = findViewById(R.id.title)
        separator = findViewById(R.id.separator)
        selectionCounter = findViewById(R.id.selectionCounter)
        separatorColor = (separator?.background as? ColorDrawable)?.color
        requiredQuantityColor = requiredQuantity?.textColors?.defaultColor
        requiredColor = required?.textColors?.defaultColor
        descriptionColor = description?.textColors?.defaultColor
    }

    // A null state skips the message, but the shake and the color flash still run.
    internal fun showValidationError(modifierTreeNode: ModifierTreeNode.GroupNode, modifierState: OrderFlowState?) {
        if (modifierState != null) {
            val modifier = modifierTreeNode.modifier

            // Active reports a missing minimum, done reports going over the maximum, and idle
            // reports a minimum only for Level.Group; a null result shows no message.
            val errorMsg = when (modifierState) {
                OrderFlowState.OrderFlowActiveState -> {
                    if (modifier.isPizzaModifier) {
                        context.getString(
                            R.string.mgn_half_modifier_selection_required_min_quantity_error
                        ).format(
                            modifier.pizzaMinQuantity,
                            modifier.pizzaMinQuantity
                        )
                    } else if (modifier.level == Level.Price) {
                        context.getString(
                            R.string.mgn_menu_item_price_min_quantity_error
                        ).format(
                            modifier.pizzaMinQuantity
                        )
                    } else if (modifier.pizzaMinQuantity > 1) {
                        // A non-pizza, non-Price group with a minimum of 1 or less gets no
                        // message.
                        context.getString(
                            R.string.mgn_item_modification_min_not_added
                        ).format(
                            modifier.pizzaMinQuantity
                        )
                    } else {
                        null
                    }
                }
                OrderFlowState.OrderFlowDoneState -> {
                    if (modifier.isPizzaModifier) {
                        context.getString(
                            R.string.mgn_half_modifier_selection_over_max_quantity_error
                        ).format(
                            modifier.pizzaMaxQuantity,
                            modifier.pizzaMaxQuantity
                        )
                    } else {
                        context.getString(
                            R.string.mgn_item_modification_max_added,
                            modifier.pizzaMaxQuantity
                        )
                    }
                }
                OrderFlowState.OrderFlowIdleState -> {
                    if (modifier.level == Level.Group) {
                        // A minimum of 0 or less is shown as 1, so 0 formats as 1 while 3 stays 3.
                        context.getString(
                            R.string.mgn_menu_item_price_min_quantity_error
                        ).format(
                            modifier.pizzaMinQuantity.takeIf { it > 0 } ?: 1
                        )
                    } else {
                        null
                    }
                }
            }
            if (errorMsg != null) {
                // this. is needed because the local errorMsg string shadows the view property.
                this.errorMsg?.text = errorMsg
                this.errorMsg?.visibility = View.VISIBLE
                // The hint is hidden while the message shows; the delayed updateQuantityHint hides
                // the message and rebuilds the hint after 2000 ms.
                requiredQuantity?.setGone()
                Handler(Looper.getMainLooper()).postDelayed({
                    updateQuantityHint(modifierTreeNode)
                }, 2000)
            }
        }

        // clearAnimation first so a repeated error restarts the shake from the beginning.
        AnimationUtils.loadAnimation(context, R.anim.shake).let {
            description?.clearAnimation()
            description?.startAnimation(it)
        }

        required?.setTextColor(alertColor)
        requiredQuantity?.setTextColor(alertColor)
        description?.setTextColor(alertColor)
        separator?.setBackgroundColor(alertColor)

        // Same 2000 ms delay as the hint restore; a view whose color was captured as null keeps
        // the alert color.
        Handler(Looper.getMainLooper()).postDelayed({
            requiredColor?.let { required?.setTextColor(it) }
            requiredQuantityColor?.let { requiredQuantity?.setTextColor(it) }
            descriptionColor?.let { description?.setTextColor(it) }
            separatorColor?.let { separator?.setBackgroundColor(it) }
        }, 2000)
    }

    // Called directly and from the delayed error path; it hides a visible error message first.
    fun updateQuantityHint(modifierTreeNode: ModifierTreeNode.GroupNode) {
        if (errorMsg?.visibility == View.VISIBLE) {
            errorMsg?.setGone()
        }
        val modifier = modifierTreeNode.modifier
        val minQ = modifier.pizzaMinQuantity
        val maxQ = modifier.pizzaMaxQuantity
        // Min 2 and max 4 give the min-max hint with 2 and 4; min 2 with max 2 or max 0 gives the
        // min hint; min 1 with max 3 gives the max hint; min 1 with max 1 gives null.
        val q: String? = when {
            minQ > 1 -> {
                if (maxQ > 0 && maxQ != minQ) {
                    resources.getString(R.string.mgn_modifier_selection_min_max_quantity_hint).format(minQ, maxQ)
                } else {
                    resources.getString(R.string.mgn_modifier_selection_min_quantity_hint).format(minQ)
                }
            }
            maxQ > 1 -> {
                resources.getString(R.string.mgn_modifier_selection_max_quantity_hint).format(maxQ)
            }
            else -> {
                null
            }
        }
        // Visibility follows whether q has non-blank text, with GONE passed to setVisibilityOr as
        // the alternative.
        requiredQuantity?.setVisibilityOr(GONE, !q.isNullOrBlank())
        requiredQuantity?.text = q
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
