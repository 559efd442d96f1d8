/*
 * Builds app objects on demand for a dependency injection provider. Each call to get reads one
 * upstream provider, casts its value to the type the chosen case needs, and wraps or converts it.
 * The integer selector is fixed at construction and picks the case; any value outside 0 to 6 falls
 * through to the Resources case. Case 0 registers flow data classes against activities on a
 * FlowIntentFactory builder and hands the collected factories to the implementation.
 */
package app.di

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.res.Resources
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRemoteFacade
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.features.allergy_pref.AllergyActivity
import com.lorlalin.shared.features.allergy_pref.AllergyFlowData
import com.lorlalin.shared.features.check_in.CheckInActivity
import com.lorlalin.shared.features.check_in.CheckInFlowData
import com.lorlalin.shared.features.checkout.OrderActivity
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptActivity
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.grab_and_go.GrabAndGoActivity
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.location.MapActivity
import com.lorlalin.shared.features.location.SelectLocationCampusBasedActivity
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.migration.flow.MigrationActivity
import com.lorlalin.shared.features.migration.flow.MigrationFlowData
import com.lorlalin.shared.features.order.MenuItemListActivity
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.PaymentMethodsActivity
import com.lorlalin.shared.features.payments.cards.CustomerCardsActivity
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormActivity
import com.lorlalin.shared.features.profile.ProfileActivity
import com.lorlalin.shared.features.profile.ProfileFlowData
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnActivity
import com.lorlalin.shared.navigation.FlowIntentFactory
import com.lorlalin.campus.features.checkout.OrderActivity as CampusOrderActivity
import app.api2.RestaurantApi
import app.basket.FileBasketStore
import com.lorlalin.shared.data.basket.persistence.SerializableBasket
import app.validation.PasswordValidatorImpl
import holder.AppContextHolder
import javax.inject.Provider
import res.ResourcesHelper
import retrofit2.Retrofit

/**
 * provider must yield the type that the selector's case casts to, or get throws
 * ClassCastException.
 */
class NavigationAndApiFactory(val provider: Provider<*>, val selector: Int) : Provider<Any?> {

    /**
     * Calls provider.get() once per invocation and builds a new object each time, except in case
     * 4, which passes the upstream value through.
     */
    override fun get(): Any? =
        when (selector) {
            1 -> {
                val context = provider.get() as Context
                FileBasketStore<SerializableBasket>(context)
            }
            3 -> {
                val retrofit = provider.get() as Retrofit
                // Retrofit generates the RestaurantApi implementation from the interface's
                // annotations.
                retrofit.create(RestaurantApi::class.java)
            }
            4 -> {
                // Returns the repository unchanged, exposing the upstream binding through this
                // provider.
                val dataSource = provider.get() as RestaurantRepository
                dataSource
            }
            5 -> {
                val dataSource = provider.get() as RestaurantDataSourceRemote
                // Wraps the remote data source in the facade implementation rather than exposing
                // the source directly.
                RestaurantRemoteFacade.RestaurantRemoteFacadeImpl(dataSource)
            }
            2 -> {
                val context = provider.get() as Context
                AppContextHolder(context)
            }
            6 -> {
                val settings = provider.get() as AppSettings
                PasswordValidatorImpl(settings)
            }
            0 -> {
                val context = provider.get() as Context
                // Each register call pairs a flow data class with the activity to open and a third
                // argument of either 0 or FLAG_ACTIVITY_CLEAR_TOP. The history, order summary,
                // migration and main flows use FLAG_ACTIVITY_CLEAR_TOP.
                val builder = FlowIntentFactory.Builder(context).apply {
                    register(OrderFlowData::class.java, MenuItemListActivity::class.java, 0)
                    register(ProfileFlowData::class.java, ProfileActivity::class.java, 0)
                    register(SelectLocationFlowData::class.java, MapActivity::class.java, 0)
                    register(ScanAndEarnActivity.ScanAndEarnFlowData::class.java, ScanAndEarnActivity::class.java, 0)
                    register(AllergyFlowData::class.java, AllergyActivity::class.java, 0)
                    register(CheckInFlowData::class.java, CheckInActivity::class.java, 0)
                    register(WebViewActivity.WebViewFlow::class.java, WebViewActivity::class.java, 0)
                    register(CreditCard3dSecureFormFlowData::class.java, CreditCard3dsFormActivity::class.java, 0)
                    register(CustomerCardsFlowData::class.java, CustomerCardsActivity::class.java, 0)
                    register(HistoryFlowData::class.java, HistoryActivity::class.java, FLAG_ACTIVITY_CLEAR_TOP)
                    register(PaymentMethodFlowData.ManagePaymentMethods::class.java, PaymentMethodsActivity::class.java, 0)
                    register(LocationIdentifierFlowData::class.java, LocationIdentifierActivity::class.java, 0)
                    register(OrderSummaryFlowData::class.java, OrderActivity::class.java, FLAG_ACTIVITY_CLEAR_TOP)
                    register(OrderReceiptFlowData::class.java, OrderReceiptActivity::class.java, 0)
                    register(GrabAndGoActivity.GrabAndGoFlowData::class.java, GrabAndGoActivity::class.java, 0)
                    register(MigrationFlowData::class.java, MigrationActivity::class.java, FLAG_ACTIVITY_CLEAR_TOP)
                    register(RegistrationNavigationBehavior.RegistrationFlowData::class.java, RegistrationActivity::class.java, 0)
                    // SelectLocationFlowData was already registered with MapActivity above, so the
                    // builder receives both registrations, with this one second.
                    register(SelectLocationFlowData::class.java, SelectLocationCampusBasedActivity::class.java, 0)
                    register(MainFlowData::class.java, MainActivity::class.java, FLAG_ACTIVITY_CLEAR_TOP)
                    // OrderSummaryFlowData is also registered a second time, here with the campus
                    // OrderActivity after the shared one.
                    register(OrderSummaryFlowData::class.java, CampusOrderActivity::class.java, FLAG_ACTIVITY_CLEAR_TOP)
                }
                // Reads builder.factories only after all twenty register calls have run, so the
                // implementation sees every registration.
                FlowIntentFactory.FlowIntentFactoryImpl(builder.factories)
            }
            else -> {
                // Covers every selector other than 0 to 6, so an unexpected selector ends here and
                // needs a Resources provider.
                val resources = provider.get() as Resources
                ResourcesHelper(resources)
            }
        }
}
