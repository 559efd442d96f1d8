/*
 * Snaps seek-bar progress to steps of five and passes the snapped value to the tip selector. It
 * also fades the two share-percent labels in while the user drags and out when the drag ends.
 */
package com.lorlalin.shared.features.checkout.widget

import android.widget.SeekBar
import kotlin.ranges.coerceIn
import mathutil.MathUtils

class TipSeekBarListener(private val selector: TipSelectorView) :
    SeekBar.OnSeekBarChangeListener {

    private var lastProgress: Int = selector.tipSplitSlider.progress

    override fun onProgressChanged(seekBar: SeekBar?, tipPercent: Int, isTouchInitiated: Boolean) {
        // Snap the progress to the nearest multiple of 5
        val progressEven = MathUtils.round(tipPercent.coerceIn(0, 100) / 5.0f) * 5
        // Only user drags are rewritten here. Setting progress re-enters this method with
        // isTouchInitiated false, so the block is skipped. lastProgress makes haptic feedback fire
        // once per new step.
        if (isTouchInitiated && progressEven != tipPercent) {
            seekBar?.progress = progressEven
            if (lastProgress != progressEven) {
                lastProgress = progressEven
                seekBar?.performHapticFeedback(TipSelectorView.SDK_DEPENDENT_MODE)
            }
        }

        selector.applyProgressTip(progressEven)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        selector.restaurantTipSharePct.animate().alpha(1.0f).start()
        selector.courierTipSharePct.animate().alpha(1.0f).start()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        selector.restaurantTipSharePct.animate().alpha(0.0f).start()
        selector.courierTipSharePct.animate().alpha(0.0f).start()
    }
}
