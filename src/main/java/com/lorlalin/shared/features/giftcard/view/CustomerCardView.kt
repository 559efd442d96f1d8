/*
 * A card that flips between a front image and a back layout when it is tapped. The init block
 * inflates the layout into this view and checks that each required child exists, throwing if one
 * is missing. It keeps only the front and back views in the binding, sets their camera distance
 * and loads two flip animator sets. Each click retargets both sets: one plays out on the visible
 * face and one plays in on the hidden face, and currentSide is updated at the same moment.
 */
package com.lorlalin.shared.features.giftcard.view

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import databinding.CustomerCardBinding

class CustomerCardView(context: Context, set: AttributeSet?) : ConstraintLayout(context, set, 0),
    View.OnClickListener {

    private var backVisible = false
    /**
     * Starts as FRONT because backVisible starts false. After that it changes only through
     * setBackVisible, which keeps it in step with backVisible.
     */
    var currentSide = if (backVisible) Side.BACK else Side.FRONT
        private set
    private val clickEnabled: Boolean = true
    private val binding: CustomerCardBinding
    /**
     * Assigned at the end of init, before the click listener is attached, so onClick never sees
     * them uninitialised.
     */
    private lateinit var setRightOut: AnimatorSet
    private lateinit var setLeftIn: AnimatorSet

    private fun setBackVisible(value: Boolean) {
        currentSide = if (value) Side.BACK else Side.FRONT
        backVisible = value
    }

    override fun onClick(v: View?) {
        if (!clickEnabled) return
        // When the front is showing, the out animation targets the front image and the in
        // animation targets the back; the other branch swaps the two targets. Both sets are reused
        // on every click.
        when (backVisible) {
            false -> {
                setRightOut.setTarget(binding.frontImage)
                setLeftIn.setTarget(binding.backImage)
                setRightOut.start()
                setLeftIn.start()
                // The side is recorded as soon as the animations start, not when they finish.
                setBackVisible(true)
            }

            else -> {
                setRightOut.setTarget(binding.backImage)
                setLeftIn.setTarget(binding.frontImage)
                setRightOut.start()
                setLeftIn.start()
                setBackVisible(false)
            }
        }
    }

    enum class Side {
        FRONT, BACK
    }

    init {
        val inflatedView = inflate(context, R.layout.view_customer_card, this)
        // Every listed view must exist in the layout, including the ones never stored; a missing
        // one throws a NullPointerException naming its resource.
        val cl_back = inflatedView.findViewById<ConstraintLayout>(R.id.backImage)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.backImage))
        inflatedView.findViewById<Barrier>(R.id.barrier)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.barrier))
        inflatedView.findViewById<TextView>(R.id.cardNumber)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.cardNumber))
        inflatedView.findViewById<TextView>(R.id.cardNumberHint)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.cardNumberHint))
        inflatedView.findViewById<TextInputLayoutWithWarningView>(R.id.cardNumberLabelForEdit)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.cardNumberLabelForEdit))
        inflatedView.findViewById<View>(R.id.divider)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.divider))
        inflatedView.findViewById<TextInputEditText>(R.id.editedCardNumber)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.editedCardNumber))
        val iv_card_image = inflatedView.findViewById<ShapeableImageView>(R.id.frontImage)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.frontImage))
        inflatedView.findViewById<TextView>(R.id.notification)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.notification))
        inflatedView.findViewById<View>(R.id.view2)
            ?: throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.view2))

        // View.inflate with a non-null parent returns that parent, which is this ConstraintLayout,
        // so the cast holds.
        binding = CustomerCardBinding(
            root = inflatedView as ConstraintLayout,
            backImage = cl_back,
            frontImage = iv_card_image
        )
        // Scaling by density keeps the perspective the same across screens; for example, a density
        // of 2.0 gives a camera distance of 16000. A large distance limits distortion while the
        // views rotate.
        val scale: Float = resources.displayMetrics.density * 8000
        iv_card_image.cameraDistance = scale
        cl_back.cameraDistance = scale
        // The cast throws ClassCastException if the animator resource's root element is not a set.
        val flipOutSet = AnimatorInflater.loadAnimator(
            getContext(),
            R.animator.animator_flip_out
        ) as AnimatorSet
        val flipInSet = AnimatorInflater.loadAnimator(
            getContext(),
            R.animator.animator_flip_in
        ) as AnimatorSet
        this@CustomerCardView.setRightOut = flipOutSet
        this@CustomerCardView.setLeftIn = flipInSet
        // set click listener for flipping action
        inflatedView.setOnClickListener(this)
    }
}
