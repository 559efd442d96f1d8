/*
 * Layout that takes its animation data from the hosting context: when the context implements
 * AnimDataHolder, it supplies the initial AnimData and is the one asked to reset it. Any other
 * context yields no data. Positioning work is deferred by posting a ViewActionRunnable to the
 * view. render receives state typed as Any and casts it to AnimState.
 */
package app.animation

import af.AnimData
import af.AnimDataHolder
import af.AnimState
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.dispatch.ViewActionRunnable
import app.viewmodel.ViewModelContract

class AnimatedConstraintLayout protected constructor() : ConstraintLayout( null, null,), ViewModelContract {

    private fun setupInitialPosition(animData: AnimData?) {
        // Posting runs the action later on the UI thread rather than during this call.
        post(ViewActionRunnable(6, this, animData))
    }

    private fun setupOutAmount(animData: AnimData?) {
        throw NullPointerException()
    }

    private fun setProgressValue(progress: Int) {
        throw NullPointerException()
    }
    
    val observer: LifecycleObserver?
        get() {
            return null
        }


    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(null)
        lifecycleOwner.lifecycle.addObserver(null)
    }

    private val initialAnimData: AnimData?
            get() {
                // Any context that is not an AnimDataHolder gives null, so callers must cope with
                // missing data.
                return when (val contextValues = context) {
                    is AnimDataHolder -> {
                        contextValues.animData
                    }
                    else -> {
                        null
                    }
                }
            }

    private fun setInitialAnimData(initialAnimData: AnimData?) {
        // Only a context implementing AnimDataHolder is reset; for any other context this does
        // nothing.
        when (val contextValues = context) {
            is AnimDataHolder -> {
                contextValues.resetAnimData()
            }
        }
    }

    override fun render(value: Any) {
        // The cast is unchecked against the declared Any, so a value of another type throws
        // ClassCastException.
        val customState = value as AnimState

        if (customState.isActive) {
            throw NullPointerException()
        }
        
    }

    override fun observe3(lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
        throw NullPointerException()
    }
}
