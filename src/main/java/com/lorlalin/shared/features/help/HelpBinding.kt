/*
 * Groups the help feature's contract store, transformer and output provider so the observers can
 * reach them through one object.
 */
package com.lorlalin.shared.features.help

import android.content.Context
import com.lorlalin.shared.features.help.transformer.HelpTransformer
import com.lorlalin.shared.util.SingleEventLiveData

class HelpBinding(
    val store: HelpContract,
    val transformer: HelpTransformer,
    val outputProvider: HelpOutputProvider
) {

    private val _singleStateHolder = SingleEventLiveData<Context>()
}
