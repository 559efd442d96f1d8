package app.di

import app.ui.injection.FeatureComponent
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.profile.CustomChangePasswordFragment
import com.lorlalin.campus.features.profile.CustomProfileFragment
import com.lorlalin.campus.service.FirebaseMessagingService
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusViewModel

/**
 * Top-level injection graph for this app. The inject methods fill fields of activities, fragments
 * and services that the platform instantiates, because those cannot take constructor arguments.
 */
interface AppComponent : FeatureComponent {
    fun getMainViewModel(): MainViewModel
    fun injectMainActivity(mainActivity: MainActivity)
    fun injectHomeFragment(customHomeFragment: CustomHomeFragment)
    fun injectProfileFragment(customProfileFragment: CustomProfileFragment)
    fun injectChangePasswordFragment(customChangePasswordFragment: CustomChangePasswordFragment)
    fun injectMessagingService(firebaseMessagingService: FirebaseMessagingService)
    fun getHomeCampusViewModel(): HomeCampusViewModel
    fun getHomeViewModel(): HomeViewModel
}
