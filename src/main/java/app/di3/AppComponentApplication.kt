/*
 * Base application type that exposes an app-wide AppListener component to its subclasses.
 */
package app.di3

import android.app.Application
import app.di2.AppListener

abstract class AppComponentApplication : Application() {
    abstract val appComponent: AppListener
} // AppComponentApplication
