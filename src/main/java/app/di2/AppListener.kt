/*
 * Declares a callback that components receive with the OrderOnApp instance.
 */
package app.di2

import app.di.AppComponent
import com.lorlalin.orderon.OrderOnApp

interface AppListener: AppComponent {
    fun onApp(app: OrderOnApp)
}
