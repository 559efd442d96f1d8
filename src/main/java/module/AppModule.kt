package module

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.app.settings.SharedAppSettings
import com.lorlalin.shared.di.DateTimeDeserializer
import com.lorlalin.shared.di.DateTimeSerializer
import com.lorlalin.shared.features.help.SupportRouterType
import config.FeatureFlagsProvider
import org.joda.time.DateTime

/**
 * Bindings that no factory class builds: the Gson that reads and writes the stored settings, the
 * settings themselves, with the app's defaults behind them, and the help flow's switches.
 */
class AppModule {

    fun provideGson(): Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
        .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
        .create()

    fun provideAppSettings(context: Context, gson: Gson, defaultSettings: DefaultSettings): AppSettings =
        SharedAppSettings(context, gson, defaultSettings)

    fun provideFeatureFlags(): FeatureFlagsProvider = FeatureFlagsProvider(SupportRouterType.DefaultRouter)
}
