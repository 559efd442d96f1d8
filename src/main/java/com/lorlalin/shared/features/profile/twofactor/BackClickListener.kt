/*
 * Pressing the attached view sends the verification fragment's router back, whatever view is
 * clicked.
 */
package com.lorlalin.shared.features.profile.twofactor

import android.view.View

class BackClickListener(private val fragment: CodeVerificationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            twoFactorRouter.navigateBack()
        }
    }
}
