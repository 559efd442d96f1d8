/*
 * Base activity that locks a screen to portrait before BaseActivity's onCreate runs. On API 26 and
 * 27 (O and O_MR1) it requests no orientation.
 */
package com.lorlalin.shared.presentation

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

abstract class PortraitActivity : BaseActivity() {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O &&
            Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
    }
}
