/*
 * Keeps the activity, its NavController and the scan location identifier graph inflated for that
 * controller.
 */
package com.lorlalin.shared.features.cpg.flow

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseActivity

class LocationIdentifierRouter(val activity: BaseActivity, navController: NavController) {
  val navController: NavController = navController

  /**
   * Inflated eagerly when the router is built.
   */
  val navGraph: NavGraph =
    navController.navInflater.inflate(R.navigation.scan_location_identifiers_navigation)

  /**
   * Default NavOptions, built once on first access.
   */
  private val options by lazy {
    NavOptions.Builder().build()
  }
}
