// Stand-in for com.ethanhua:skeleton (not served by Maven Central): a placeholder screen shown while a list or view loads.
package com.ethanhua.skeleton

interface SkeletonScreen {
    fun show()

    fun hide()
}
