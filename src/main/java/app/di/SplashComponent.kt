package app.di

import com.lorlalin.shared.features.splash.SplashActivity
import com.lorlalin.shared.features.splash.SplashViewModel

/**
 * What the splash screen takes from the graph; SharedApplication's component implements it too.
 */
interface SplashComponent {
    fun inject(activity: SplashActivity)
    fun splashViewModel(): SplashViewModel
}
