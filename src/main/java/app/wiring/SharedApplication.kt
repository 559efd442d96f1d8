/*
 * Holds the app component, the feature modules and swappable dialog and service factories. On
 * construction it sets up the default Realm configuration and records itself in INSTANCE, and get
 * builds the one instance on its first call and returns it afterwards.
 */
package app.wiring

import android.annotation.SuppressLint
import android.content.Context
import app.di.SharedAppComponent
import app.logging.Logger
import app.ui.injection.FeatureComponent
import com.lorlalin.shared.data.db.SharedRealmSchema
import io.realm.Realm
import io.realm.RealmConfiguration

class SharedApplication(
    val context: Context,
    appComponent: SharedAppComponent,
    vararg modules: FeatureComponent
) {

    val appComponent: SharedAppComponent = appComponent

    val modules: Array<out FeatureComponent> = modules

    var dialogFactory: DialogFactory = DialogFactory.DialogFactoryImpl()
    var serviceFactory: ServiceFactory = ServiceFactory.ServiceFactoryImpl()

    init {
        // Realm.init runs before the configuration is built; schema version 0 with
        // deleteRealmIfMigrationNeeded means a schema change wipes the stored data instead of
        // migrating it.
        Realm.init(context)
        val configuration = RealmConfiguration.Builder()
            .modules(SharedRealmSchema())
            .schemaVersion(0L)
            .deleteRealmIfMigrationNeeded()
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .build()
        Realm.setDefaultConfiguration(configuration)
        INSTANCE = this
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANCE: SharedApplication

        @Synchronized
        fun get(
            context: Context,
            sharedAppComponent: SharedAppComponent,
            vararg modules: FeatureComponent
        ): SharedApplication {
            // Later calls return the existing instance and ignore their arguments; @Synchronized
            // keeps two threads from both constructing one.
            if (!::INSTANCE.isInitialized) {
                INSTANCE = SharedApplication(context, sharedAppComponent, *modules)
                Logger.tag("App")
                Logger.log("SharedApplication is initialized and invoked")
            }
            return INSTANCE
        }
    }
}
