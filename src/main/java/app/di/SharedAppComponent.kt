package app.di

import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.check_in.CheckInActivity
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.features.cutlery.CutleryListViewModel
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewModel
import com.lorlalin.shared.features.grab_and_go.report_issue.ReportIssueViewModel
import app.ui.injection.AppComponent
import app.ui.injection.FeatureComponent
import com.lorlalin.shared.features.faq.FAQViewModel
import com.lorlalin.shared.features.mobile_pay.MobilePayViewModel
import com.lorlalin.shared.features.inbox.InboxListFragment
import com.lorlalin.shared.features.inbox.InboxListViewModel
import com.lorlalin.shared.features.landing.deep_links.DeepLinkViewModel
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsViewImpl
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsViewModel
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.splash.SplashActivity
import com.lorlalin.shared.features.splash.SplashViewModel
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsViewModel
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.service.BaseMessagingService
import com.lorlalin.shared.service.UpdateCustomerService

/**
 * The graph the shared screens reach through SharedApplication: the inject methods fill the fields
 * of what the platform creates, the getters build the view models.
 */
interface SharedAppComponent : AppComponent, FeatureComponent {
    fun inject(activity: BaseActivity)
    fun inject(activity: SplashActivity)
    fun injectBaseFragment(fragment: BaseFragment)
    fun injectBaseDialogFragment(fragment: BaseDialogFragment)
    fun splashViewModel(): SplashViewModel
    fun deepLinkViewModel(): DeepLinkViewModel
    fun inboxListViewModel(): InboxListViewModel
    fun faqViewModel(): FAQViewModel
    fun createMobilePayViewModel(): MobilePayViewModel
    fun inject(fragment: InboxListFragment)
    fun acceptTermsAndConditionsViewModel(): AcceptTermsAndConditionsViewModel
    fun inject(view: AcceptTermsAndConditionsViewImpl)
    fun checkInViewModel(): CheckInViewModel
    fun inject(activity: CheckInActivity)
    fun grabAndGoViewModel(): GrabAndGoViewModel
    val reportIssueViewModel: ReportIssueViewModel
    fun provideCutleryListViewModel(): CutleryListViewModel
    fun inject(dialog: BottomSheetPermissionDialog)
    fun inject(fragment: NutritionFactsDialogFragment)
    fun nutritionFactsViewModel(): NutritionFactsViewModel
    // start: the services the system creates
    fun inject(service: BaseMessagingService)
    fun inject(service: UpdateCustomerService)
    fun inject(fragment: GrabAndGoQrCodeFragment)
}
