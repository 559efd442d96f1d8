/*
 * Shows the activity_widget_test layout in a plain AppCompatActivity with no further setup.
 */
package com.lorlalin.shared.util

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.orderon.R

class WidgetTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_test)
    }
}
