package com.lorlalin.shared.util

import com.ethanhua.skeleton.SkeletonScreen
import kotlin.LazyThreadSafetyMode

/**
 * Wrapper for a skeleton screen [SkeletonScreen] that ensures [show] and [hide] are only forwarded when
 * the showing state changes. This allows these functions to be called preemptively, excess calls
 * will be ignored.
 *
 * @param sourceProvider Provider of the source skeleton screen. It is invoked lazily on first use.
 */
class CustomSkeletonScreen(
  private val sourceProvider: () -> SkeletonScreen,
) : SkeletonScreen {

  /**
   * Not synchronized, so first use must happen on one thread; the provider runs at most once.
   */
  private val skeletonScreenSource by lazy(LazyThreadSafetyMode.NONE) { sourceProvider() }
  /**
   * Writing this directly skips forwarding, so the next matching show() or hide() is dropped.
   */
  var isShowing = false

  override fun show() {
    if (!isShowing) {
      isShowing = true
      skeletonScreenSource.show()
    }
  }

  override fun hide() {
    if (isShowing) {
      isShowing = false
      skeletonScreenSource.hide()
    }
  }
}
