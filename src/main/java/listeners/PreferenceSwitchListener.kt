/*
 * Shows or hides the auto-reload parameter views as a switch toggles, treating the supplied view
 * as the auto-reload setup screen.
 */
package listeners

import android.widget.CompoundButton
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadViewImpl
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.viewmodel.ViewModelContract

class PreferenceSwitchListener(
    private val view: ViewModelContract<*, *>,
    private val type: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // The auto-reload switch (the preferences' push switch sends its own event)
        when (type) {

            else -> {

                // Every type value reaches this branch, and the cast throws ClassCastException
                // unless the view is a SetupAutoReloadViewImpl, so only pass that screen;
                // unchecking hides the parameters, checking shows them again.
                if (isChecked) {
                    (view as SetupAutoReloadViewImpl)
                        .autoReloadParams.setVisible()
                } else {
                    (view as SetupAutoReloadViewImpl)
                        .autoReloadParams.setGone()
                }

            }
        }

    }
}
