/*
 * Hosts the app's navigation graph and connects it to the shared main-activity base. onCreate
 * injects dependencies, registers flow routers with the inherited router, inflates the layout and
 * captures the NavController. Offer details and back presses are then routed through the nav host
 * fragment found by its view id.
 */
package com.lorlalin.campus.features.landing

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.lorlalin.orderon.R
import com.lorlalin.orderon.databinding.ActivityMainBinding
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.deep_links.BaseMainActivity
import com.lorlalin.shared.features.landing.home.HomeActionListener
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigator
import com.lorlalin.shared.presentation.BaseViewModel
import app.di3.AppComponentApplication
import javax.inject.Inject

class MainActivity : BaseMainActivity() {

    @Inject
    lateinit var rewardAndOffersRoute: RewardsAndOffersNavigator

    lateinit var navController: NavController

    /**
     * Created lazily on first access of viewModel, with a factory built from this activity.
     */
    private val viewModelLazy = viewModels<MainViewModel> {
        MainActivityViewModelFactory(this@MainActivity)
    }

    override val viewModel: MainViewModel
        get() = viewModelLazy.value

    /**
     * Looked up once and cached; yields null if the fragment is absent or is not a NavHostFragment
     * at first access.
     */
    private val navHostFragmentLazy = lazy {
        supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as? NavHostFragment
    }

    override fun getNavHostFragment(): NavHostFragment? {
        return navHostFragmentLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as AppComponentApplication)
            .appComponent
            .injectMainActivity(this)

        router.addRule(MainFlowRouter(this))
        router.addRule(OrderReceiptFlowRouter(this))

        val binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Runs after setContentView. If no fragment with this id exists, error throws
        // IllegalStateException and creation fails.
        navController = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)
            ?.findNavController()
            ?: error("Unable to find nav controller")

    }

    override fun openOfferDetails(offer: BrandOffer) {
        getNavHostFragment()?.navController?.let {
            rewardAndOffersRoute.openBrandOffer(it, offer)
        }
    }

    override fun onBackPressed() {
        val currentFragment =
            (supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as? NavHostFragment)
                ?.childFragmentManager
                ?.fragments
                ?.last()
        // A HomeActionListener on top gets to finish its dismissal first, and default back
        // handling runs only through its callback.
        when (currentFragment) {
            is HomeActionListener -> {
                currentFragment.runAfterDismiss { super.onBackPressed() }
            }
            else -> super.onBackPressed()
        }
    }

}
