/*
 * Hosts the check-in flow. It reads the required flow data from the launching intent, builds a
 * router over the nav host and binds the controller. The controller's router source then turns
 * controller effects into navigation, dialogs and permission checks on this Activity.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.features.check_in.CheckInController.CheckInControllerImpl

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.PortraitActivity
import com.lorlalin.shared.util.PermissionManager
import javax.inject.Inject
import app.wiring.SharedApplication

class CheckInActivity : PortraitActivity() {
  @Inject lateinit var permissionManager: PermissionManager
  lateinit var checkInRouter: CheckInRouterImpl
  override val viewModel: CheckInViewModel by viewModels {
    CheckInViewModelFactory()
  }

  internal val controller by lazy {
    CheckInControllerImpl(
            CheckInRouterSourceImpl(this),
            viewModel)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_check_in)
    // Injection must run before anything reads permissionManager, which the permission-check
    // effect uses.
    SharedApplication.INSTANCE.appComponent.inject(this)

    val flowData = intent.getParcelableExtra<CheckInFlowData>("extra_flow_data")
            ?: throw IllegalArgumentException("Initial flowData for CheckIn Activity cannot be null")

    val navHostFragment = supportFragmentManager.findFragmentById(R.id.checkin_host_fragment) as NavHostFragment
    // The router is assigned before bind, so effects handled afterwards find the lateinit router
    // already set.
    checkInRouter = CheckInRouterImpl(this, navHostFragment.navController)

    controller.bind(this, flowData, this)
  }
}
