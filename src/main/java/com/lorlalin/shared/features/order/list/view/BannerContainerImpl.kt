/*
 * Drives one optional banner view with fade animations and tells a listener when to shift layout
 * margins. showBanner fills in the banner's message, icon, colors and button titles. If the banner
 * already counts as shown, it first fades it out through animateHide and then refills and reveals
 * it in that fade's callback; otherwise it fills the banner and posts animateShow. The
 * bannerVisible flag is the shared state: it turns true when a show is scheduled and false when a
 * hide starts, and it picks the branch showBanner takes.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.withListeners

class BannerContainerImpl(root: View) : BannerContainer {
    /**
     * Null when the root has no banner view; every method then does nothing, and bannerHeight
     * reports 0.
     */
    private val banner: BannerView? = root.findViewById(R.id.banner)
    private val context: Context = root.context
    var listener: BannerContainer.BannerListener? = null
    /**
     * Starts from the view's current visibility, or false without a banner; after that it tracks
     * the intended state rather than the view, since it flips before the animations run.
     */
    private var bannerVisible: Boolean = banner?.let {
        it.isVisible()
    } ?: false

    init {
        // Starts transparent so that the first reveal fades in from nothing.
        banner?.alpha = 0F
    }

    override fun setPositiveClickListener(listener: () -> Unit) {
        banner?.setPositiveClickListener(listener)
    }

    override fun showBanner(
        message: TextMessage,
        @DrawableRes icon: Int,
        @ColorRes iconTint: Int?,
        @ColorRes backgroundColor: Int?,
        positiveBtnTitle: Int?,
        negativeBtnTitle: Int?,
        messageTextColor: Int?
    ) {
        if (bannerVisible) {
            // Hide the current banner first, then update its content and show it again
            animateHide {
                banner?.setMessage(message)
                // The background changes only when a color is given, so a null keeps the previous
                // banner's color, while the text color and button titles are passed on even when
                // null.
                backgroundColor?.let {
                    banner?.setBackgroundColor(context.getColor(it))
                }
                banner?.setIcon(icon, iconTint)
                banner?.setMessageTextColor(messageTextColor?.let { context.getColor(it) })
                banner?.setPositiveButtonText(positiveBtnTitle?.let { TextMessage.ResourceTextMessage(it) })
                banner?.setNegativeButtonText(negativeBtnTitle?.let { TextMessage.ResourceTextMessage(it) })
                // Waits 100 ms after the fade-out callback and reveals only if the banner is still
                // not visible, so a reveal started meanwhile is not run a second time.
                banner?.postDelayed(
                    {
                        if (banner != null && !banner.isVisible()) {
                            bannerVisible = true
                            animateShow(banner, this)
                        }
                    },
                    100
                )
            }
        } else {
            banner?.setMessage(message)
            backgroundColor?.let {
                banner?.setBackgroundColor(context.getColor(it))
            }
            banner?.setIcon(icon, iconTint)
            banner?.setMessageTextColor(messageTextColor?.let { context.getColor(it) })
            banner?.setPositiveButtonText(positiveBtnTitle?.let { TextMessage.ResourceTextMessage(it) })
            banner?.setNegativeButtonText(negativeBtnTitle?.let { TextMessage.ResourceTextMessage(it) })
            if (banner != null && !bannerVisible) {
                bannerVisible = true
                banner.post { animateShow(banner, this) }
            }
        }
    }

    override fun hideBanner() {
        animateHide { }
    }

    override fun setNegativeClickListener(listener: () -> Unit) {
        banner?.setNegativeClickListener(listener)
    }

    /**
     * The measured height while the banner is shown, else 0; a missing or gone banner gives 0.
     */
    override val bannerHeight: Int get() {

        return banner?.let{
            if (it.isVisible()) {
                it.measuredHeight
            } else {
                0
            }
        }?:0
    }

    /**
     * Does nothing when the banner is missing or already GONE, and onComplete then never runs, so
     * showBanner's refill-and-show step is skipped in that case.
     */
    fun animateHide(onComplete: () -> Unit) {
        banner ?: return

        if (banner.visibility != View.GONE) {
            bannerVisible = false
            banner.animate()
                .alpha(0F)
                .setDuration(700)
                .withListeners {
                    banner.setGone()
                    listener?.restoreMargin()
                    onComplete.invoke()
                }
                .start()
        }
    }

    companion object {

        /**
         * Starts the fade to full alpha, then sets alpha to 0 and makes the view visible; the
         * container's listener gets applyTopMargin in the animation callback.
         */
        fun animateShow(banner: BannerView, container: BannerContainerImpl) {


            banner.animate()
                .alpha(1F)
                .setDuration(700)
                .withListeners {
                    container.listener?.applyTopMargin()
                }
                .start()
            banner.alpha = 0F
            banner.setVisible()
        }
    }
}
