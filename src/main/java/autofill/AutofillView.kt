/*
 * Binds a view to an autofill tree, looking up the system AutofillManager and preparing the view
 * on construction.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager
import viewutil.ViewAutofillHelper

class AutofillView(
    val view: View,
    val autofillTree: AutofillTree
) : AutofillBinding {

    /**
     * Construction fails with IllegalStateException when the context offers no autofill service.
     */
    val autofillManager: AutofillManager =
        view.context.getSystemService(AutofillManager::class.java) ?: throw IllegalStateException("Autofill service could not be located.")

    init {
        ViewAutofillHelper.prepare(view)
    }
}
