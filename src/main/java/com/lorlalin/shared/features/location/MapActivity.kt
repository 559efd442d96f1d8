/*
 * Hosts the map screen by inflating activity_map, and lazily obtains its MapViewModel from a
 * MapViewModelFactory built with this activity.
 */
package com.lorlalin.shared.features.location

import android.os.Bundle
import androidx.activity.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel

open class MapActivity : BaseActivity() {
    /**
     * Both members are final, so subclasses of this open activity cannot swap the view model or
     * the layout.
     */
    final override val viewModel: MapViewModel by viewModels { MapViewModelFactory(this) }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
    }
}
