/*
 * Maps each observed value to an empty-content state and has the binder render it into the given
 * no-content view.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.content.NoContentView
import app.wiring.Binder

internal class ContentSectionObserver<T>(
    private val function: (T) -> NoContentView.NoContentViewState?,
    private val binder: Binder,
    private val content: NoContentView
) : Observer<T> {
    override fun onChanged(t: T) {
        val section = function.invoke(t)
        // A null state skips rendering and leaves the view untouched.
        section?.let {
            binder.renderModel(it,content)
        }
    }
}
