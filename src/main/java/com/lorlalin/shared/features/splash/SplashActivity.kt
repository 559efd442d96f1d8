package com.lorlalin.shared.features.splash

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.features.registration.reset.childs.FragmentChangeObserver
import com.lorlalin.shared.presentation.BaseActivity
import javax.inject.Inject
import app.wiring.SharedApplication

/**
 * Suppresses lint's check on activities that act as a custom splash screen.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * The view model comes from the app component; viewModels keeps one instance across
     * configuration changes.
     */
    override val viewModel: SplashViewModel by viewModels { SplashViewModelFactory() }

    @Inject
    lateinit var deepLinkParser: DeepLinkParser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Field injection must run before anything reads deepLinkParser, since reading a lateinit
        // too early throws.
        SharedApplication.INSTANCE.appComponent.inject(this)

        viewModel.viewState.observe(this) { state ->

        }

        viewModel.effects.observe(this) { effect ->
            FragmentChangeObserver(9, this).onChanged(effect)
            when (effect) {
                SplashEffect.ShowLoadingEffect -> {}

                SplashEffect.DismissEffect -> {}

                is SplashEffect.ErrorEffect -> {}

                is SplashEffect.NavigateToSignUpOptionsEffect -> {}
            }
        }
    }
}
