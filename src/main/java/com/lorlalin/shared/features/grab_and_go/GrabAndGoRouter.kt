/*
 * Exposes the given NavController as a BaseRouter; the activity argument is not kept.
 */
package com.lorlalin.shared.features.grab_and_go

import androidx.navigation.NavController
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseRouter

class GrabAndGoRouter(
    activity: BaseActivity,
    val navController: NavController
) : BaseRouter()
