package com.lorlalin.orderon

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.shared.features.splash.SplashActivity
import org.robolectric.Robolectric
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.wiring.SharedApplication
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.google.firebase.FirebaseApp
import app.api2.RestaurantApi
import app.ui.injection.AuthHeaderInterceptor
import app.ui.injection.RetrofitFactory
import callbacks.ResponseCallback
import com.lorlalin.orderon.di.SignatureFactory
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.SharedAppSettings
import app.settings.OrderOnSettings
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import java.time.Duration
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import androidx.fragment.app.DialogFragment
import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import kotlinx.coroutines.Dispatchers
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment

/**
 * Starts the stand-in back end (stubs/server, one a JVM) and points the app at it: the "baseUrl"
 * preference that AppSettings reads, and the "maps.baseUrl" system property for MapsApi. Call it
 * in @Before (Robolectric clears preferences between tests).
 */
object TestBackend {
    fun start(context: Context = ApplicationProvider.getApplicationContext()): StubServer {
        val server = StubServer.shared()
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putString("baseUrl", server.baseUrl).commit()
        System.setProperty("maps.baseUrl", server.mapsUrl)
        return server
    }

    /**
     * The stand-in back end, then the app's start again: Android creates the manifest's FirebaseInitProvider at process
     * start and Robolectric creates no content providers, so FirebaseApp is started here; Robolectric also keeps statics
     * between tests, and a screen test before this one may have put its own component into SharedApplication, which
     * OrderOnApp builds only once, so it is cleared and OrderOnApp.onCreate runs again. Material's SnackbarManager is
     * such a static too: a snackbar that an earlier test left on screen (its time-out dropped with that test's looper)
     * stays its current one, a new snackbar then waits behind it held only weakly, and a garbage collection meanwhile
     * drops it unshown; so it starts empty, as in a new process.
     */
    fun startApp() {
        val app = ApplicationProvider.getApplicationContext<OrderOnApp>()
        FirebaseApp.initializeApp(app)
        start(app)
        SharedApplication::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        app.onCreate()
    }

    /** The app's settings as AppModule builds them (SharedAppSettings over OrderOnSettings). */
    fun appSettings(context: Context = ApplicationProvider.getApplicationContext()): AppSettings =
        SharedAppSettings(context, Gson(), OrderOnSettings(context))

    /**
     * The app's own RestaurantApi as NavigationAndApiFactory builds it: RetrofitFactory with the
     * AuthHeaderInterceptor and the HmacSigner, against the stand-in server.
     */
    fun restaurantApi(settings: AppSettings = appSettings(), context: Context = ApplicationProvider.getApplicationContext()): RestaurantApi {
        start(context)
        // The manifest names no versionName yet; DeviceInfo reads it for Client-Version.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.0"
        val callback = object : ResponseCallback {
            override fun onResponse(viewModel: Request, any: Response) {}
            override fun onFailure(viewModel: Request) {}
        }
        val interceptor = AuthHeaderInterceptor(context, settings, SignatureFactory().get(), callback)
        return RetrofitFactory({ OkHttpClient() }, { settings }, { interceptor }).get().create(RestaurantApi::class.java)
    }

    /** Signs a new customer with [email] up through [users], as a guest first, once the data source's own background
     * load of the stored customer has ended. */
    suspend fun signUp(users: UserDataSource.Impl, email: String) {
        users.observeUser().first()
        users.createGuest()
        users.signUp("Pat", "Doe", email, null, null, "Secret#123", "01101", false, null)
    }

    /** An account of [email] (password "Secret#123") on the server, signed up through the app's data source, which is
     * then cleared: the app holds no customer, as for one who has yet to sign in. */
    suspend fun existingAccount(first: String, last: String, email: String, phone: String? = null) =
        SharedApplication.INSTANCE.appComponent.userDataSource().run {
            signUpFlow(first, last, email, phone, "", "Secret#123", "02139", false, null).last()
            clearCustomerData()
        }

    /** A take-out order of [items] at [location], placed for the app's current customer through the app's own
     * BasketDataSourceRemote (an order for the history, a receipt or a reorder). */
    suspend fun placedOrder(items: List<OrderMenuItemResponse>, location: Int = 101) = SharedApplication.INSTANCE.appComponent.let {
        BasketDataSourceRemote.Impl(it.restaurantApi(), it.userDataSource(), it.settings).placeOrder(location,
            OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null, items, null, null, null, null, null, null, null, null))
    }

    /** A [placedOrder] of [items] brought back as [location]'s basket, as the order history's reorder does. */
    suspend fun reorderedBasket(items: List<OrderMenuItemResponse>, location: Int = 101) = reorder(placedOrder(items, location).id!!, location)

    /** The take-out order [orderId] of [location] brought back as the location's basket, as the order history's reorder does. */
    suspend fun reorder(orderId: Int, location: Int = 101) {
        val component = SharedApplication.INSTANCE.appComponent
        ReorderFromOrderHistoryUseCase.FullReorderImpl(component.basketRepository(), component.restaurantRepository(), Dispatchers.Unconfined)
            .invokeFlow(ReorderByOrderIdRequest(location, orderId, OrderType.TakeOutOrder, null)).first { it !is Result2.Loading }
    }

    /** A burger in [location]'s basket of [type], as the menu adds it; [setUp] sets the type's own part before it is saved. */
    suspend fun burgerBasket(location: Int, type: OrderType, setUp: (CustomerBasket<OrderItem>) -> Unit = {}) =
        SharedApplication.INSTANCE.appComponent.run {
            val items = SharedTableOrderDataSource(restaurantRepository(), settings)
                .fetchBasketList(location, type, listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11)))
            basketRepository().run { addOrderItemListAsync(location, type, ArrayList(items)).also(setUp).also { saveBasket(it) } }
        }

    /** Runs the main looper in 100 ms steps until [value] gives non-null (30 s of looper time at most, about 15 s of real
     * time for the stand-in server's threads, which a loaded machine slows), for the screen tests. */
    fun <T> waitFor(value: () -> T?): T {
        var found: T? = null
        if (!loop(50) { found = value(); found != null }) throw AssertionError("timed out")
        return found!!
    }

    /** Runs the main looper in 100 ms steps until [done] holds, for [steps] steps at most (300: 30 s of looper time; the
     * test's own assertions then tell what did not happen). */
    fun waitUntil(steps: Int = 300, done: () -> Boolean) {
        loop(20, steps, done)
    }

    /** Waits until [checkout]'s calculation has ended: one still running when the basket is changed saves the basket it
     * read over the changed one (SharedBasketRepository.calculateBasket; left, see the notes). */
    fun calculationEnded(checkout: com.lorlalin.shared.features.checkout.CheckoutViewModel) {
        waitUntil { calculationJob(checkout)?.isActive != true }
    }

    /** [checkout]'s latest calculation (CheckoutViewModel.calculationJob). */
    fun calculationJob(checkout: com.lorlalin.shared.features.checkout.CheckoutViewModel) = com.lorlalin.shared.features.checkout.CheckoutViewModel::class.java
        .getDeclaredField("calculationJob").apply { isAccessible = true }.get(checkout) as kotlinx.coroutines.Job?

    /** Runs the main looper in 100 ms steps, then sleeps [sleep] ms, until [done] holds (true) or [steps] steps have run
     * (false). */
    private fun loop(sleep: Long, steps: Int = 300, done: () -> Boolean): Boolean {
        repeat(steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(sleep)
        }
        return false
    }

    /** The reset-password pages of [activity] (the sign-in's and the migration's): the four-digit code the stand-in
     * e-mailed to [email], [next], then the new [password] and its confirmation, [next] again. */
    fun enterResetCodeAndPassword(activity: android.app.Activity, email: String, password: String, next: Int) {
        val code = waitFor { StubServer.shared().customers.resetCode(email) }
        listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4).forEachIndexed { i, id ->
            waitFor { activity.findViewById<android.widget.EditText>(id) }.setText(code[i].toString())
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        activity.findViewById<View>(next).performClick()
        val input = waitFor { activity.findViewById<PasswordEditTextView>(R.id.input_password)?.takeIf { it.isShown } }
        // The page writes the view model's fields into its inputs while the code check settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        input.setText(password)
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password_confirmation).text = password
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(next).performClick()
    }

    /**
     * The stand-in server serves these app settings (read at the app's start) while [block] runs only: other tests share
     * its catalogue.
     */
    fun withSettings(vararg settings: Pair<String, String>, block: () -> Unit) {
        val served = StubServer.shared().catalogue.data.getAsJsonArray("Settings")
        val added = settings.map { (name, value) -> com.google.gson.JsonObject().apply { addProperty("Name", name); addProperty("Value", value) } }
        added.forEach(served::add)
        try {
            block()
        } finally {
            added.forEach { served.remove(it) }
        }
    }

    /** Waits until the app's start has loaded the app data and saved the settings it serves (InitialAppDataSource's
     * loadUserData, under its lock): screens read those settings as they open or change, and do not read them again. */
    fun appDataLoaded() = waitUntil {
        (SharedApplication.INSTANCE.appComponent.initialAppDataSource() as InitialAppDataSource.Impl).let { it.userData != null && !it.mutex.isLocked }
    }

    /** Hands [url] to [webView]'s client as the redirect a page's WebView would follow (it loads nothing under Robolectric). */
    fun redirect(webView: android.webkit.WebView, url: android.net.Uri) = webView.webViewClient.shouldOverrideUrlLoading(webView,
        object : android.webkit.WebResourceRequest {
            override fun getUrl() = url
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /** The app's buttons ignore a click that comes within 800 ms (of the clock's start or of the click before). */
    fun click(button: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.performClick()
    }

    /** A picker turned by hand: its value-change listener hears of it, as after a scroll. */
    fun com.shawnlin.numberpicker.NumberPicker.turnTo(value: Int) = com.shawnlin.numberpicker.NumberPicker::class.java
        .getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(this, value, true)

    /** Launches the app as the launcher (or a link's [launch] intent) does: the splash, then the MainActivity it starts. */
    fun launchMain(launch: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
    }

    /** [host]'s screen once it is a [T]. */
    inline fun <reified T : Fragment> current(host: NavHostFragment): T = waitFor { host.childFragmentManager.primaryNavigationFragment as? T }

    /** [main]'s home: its campus button, [brand] picked in the brand list, then the home's [function] quick access; the
     * screen that this opens, as a [T]. */
    inline fun <reified T : Fragment> openQuickAccess(main: MainActivity, brand: String, function: QuickAccessFunction): T {
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        current<CustomHomeFragment>(host).binding.currentCampusButton.value.performClick()
        val brands = current<BrandListFragment>(host).requireView().findViewById<RecyclerView>(R.id.brands_recycler)
        waitFor { (0 until brands.childCount).map { brands.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.brand_title)?.text?.toString() == brand } }
            .performClick()
        val button = waitFor { (host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment)?.view?.findViewWithTag<View>(function) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the buttons' tap debounce
        button.findViewById<View>(R.id.overlapped).performClick()
        return current(host)
    }

    /** The first of [activity]'s fragments (depth first) that is a [T] and has its view: a shown screen or dialog. */
    inline fun <reified T : Fragment> shownFragment(activity: androidx.fragment.app.FragmentActivity): T? =
        fragments(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }

    /** Closes the screens that the test left open, as Android closes them (paused, stopped, destroyed), so that their view
     * models' loads and a late answer's message end with the test: run after it, they reach the next test's start, where
     * Robolectric has no application yet. For a test's @After. */
    fun closeScreens() {
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        monitor.getActivitiesInStage(Stage.RESUMED).forEach { instrumentation.callActivityOnPause(it) }
        (monitor.getActivitiesInStage(Stage.PAUSED) + monitor.getActivitiesInStage(Stage.STARTED)).forEach { instrumentation.callActivityOnStop(it) }
        (monitor.getActivitiesInStage(Stage.STOPPED) + monitor.getActivitiesInStage(Stage.CREATED)).forEach { instrumentation.callActivityOnDestroy(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs [test] with joda's clock (the app's and the stand-in server's) fixed at [time]. */
    fun atTime(time: DateTime, test: () -> Unit) {
        DateTimeUtils.setCurrentMillisFixed(time.millis)
        try {
            test()
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    /** [fm]'s fragments and, depth first, their children's. */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The texts of the dialogs shown in [fm] and its fragments' (a screen's message dialogs). */
    fun dialogTexts(fm: FragmentManager): List<String> = fragments(fm).filterIsInstance<DialogFragment>()
        .flatMap { d -> d.dialog?.window?.decorView?.let { texts(it) }.orEmpty() + d.view?.let { texts(it) }.orEmpty() }

    /** The texts of [view]'s TextViews, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
