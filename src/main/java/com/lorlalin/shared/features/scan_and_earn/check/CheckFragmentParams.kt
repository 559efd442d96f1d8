/*
 * Bundles the hosting fragment and the shared ScanAndEarnViewModel into one value to pass along.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.presentation.BaseFragment

class CheckFragmentParams(
        val fragment: BaseFragment,
        val scanAndEarnViewModel: ScanAndEarnViewModel
)
