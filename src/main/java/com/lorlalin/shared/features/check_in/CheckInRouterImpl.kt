/*
 * Holds the activity and NavController used for check-in navigation, along with NavOptions that
 * keep default settings and are built lazily on first access.
 */
package com.lorlalin.shared.features.check_in

import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.lorlalin.shared.presentation.BaseActivity

class CheckInRouterImpl constructor(
    val activity: BaseActivity,
    navController: NavController,
) {
    val navController: NavController = navController
    val options: NavOptions by lazy { NavOptions.Builder().build() };
}
