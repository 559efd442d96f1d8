/*
 * Click callback for one code; it reads adapter.listener when invoked and does nothing while that
 * is null.
 */
package com.lorlalin.shared.features.access_codes.list

import com.lorlalin.shared.data.ui.AccessCode

internal class AccessCodeClickAction(private val adapter: AccessCodeListAdapter, private val accessCode: AccessCode): () -> Unit{
    override fun invoke() {
        adapter.listener?.onAccessCodeClicked(accessCode)
    }
}
