package com.lorlalin.shared.util

import e6.d
import kotlin.LazyThreadSafetyMode

/**
 * Wrapper for a skeleton screen [d] that ensures [a] (show) and [b] (hide) are only forwarded when
 * the showing state changes. This allows these functions to be called preemptively, excess calls
 * will be ignored.
 *
 * @param sourceProvider Provider of the source skeleton screen. It is invoked lazily on first use.
 */
class CustomSkeletonScreen(
  private val sourceProvider: () -> d,
) : d {

  /**
   * Not synchronized, so first use must happen on one thread; the provider runs at most once.
   */
  private val skeletonScreenSource by lazy(LazyThreadSafetyMode.NONE) { sourceProvider() }
  /**
   * Writing this directly skips forwarding, so the next matching a() or b() is dropped.
   */
  var isShowing = false

  override fun a() {
    if (!isShowing) {
      isShowing = true
      skeletonScreenSource.a()
    }
  }

  override fun b() {
    if (isShowing) {
      isShowing = false
      skeletonScreenSource.b()
    }
  }
}
