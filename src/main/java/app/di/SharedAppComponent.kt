package app.di

import app.ui.injection.AppComponent
import app.ui.injection.FeatureComponent
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseFragment

/**
 * The graph the shared screens reach through SharedApplication: the inject methods fill the fields
 * of what the platform creates; the splash screen's members are in SplashComponent.
 */
interface SharedAppComponent : AppComponent, FeatureComponent {
    fun inject(activity: BaseActivity)
    fun injectBaseFragment(fragment: BaseFragment)
    fun injectBaseDialogFragment(fragment: BaseDialogFragment)
}
