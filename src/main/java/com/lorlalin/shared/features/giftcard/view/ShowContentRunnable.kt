/*
 * Second animation stage: it slides the info wrapper back to its resting position and fades in the
 * button bar after a 200 ms delay.
 */
package com.lorlalin.shared.features.giftcard.view

class ShowContentRunnable(
    val viewImpl: SendGiftView.SendGiftViewImpl
) : Runnable {

    override fun run() {
        viewImpl.giftCardInfoWrapper?.animate()?.translationY(0f)?.start()
        viewImpl.buttonBar?.animate()?.alpha(1f)?.setStartDelay(200)?.start()
    }
}
