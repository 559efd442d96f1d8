/*
 * Material NavigationView that inflates the drawer layout into itself on construction, supplying
 * the views NavigationDrawerViewImpl looks up by id.
 */
package com.lorlalin.shared.features.landing.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.lorlalin.orderon.R

class NavigationDrawerPart(context : Context, attributeSet: AttributeSet?) : NavigationView(context, attributeSet, 0) {

    init {
        View.inflate(context, R.layout.view_navigation_drawer, this)


    }
}
