/*
 * Thin wrappers that read and write autofill data on Android ViewStructure and AutofillValue
 * objects, each forwarding to one platform call with no added logic.
 */
package autofill

import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue

object AutofillUtils {
    fun getAutofillId(structure: ViewStructure) = structure.autofillId

    fun isDateValue(value: AutofillValue) = value.isDate

    fun isListValue(value: AutofillValue) = value.isList

    fun isTextValue(value: AutofillValue) = value.isText

    fun isToggleValue(value: AutofillValue) = value.isToggle

    fun setAutofillHints(structure: ViewStructure, hints: Array<String>) {
        structure.setAutofillHints(hints)
    }

    /**
     * Makes the structure a virtual child of parent, identified within it by virtualId.
     */
    fun setParentAutofillId(structure: ViewStructure, parent: AutofillId, virtualId: Int) {
        structure.setAutofillId(parent, virtualId)
    }

    fun setAutofillType(structure: ViewStructure, type: Int) {
        structure.setAutofillType(type)
    }

    /**
     * Call only after isTextValue is true, since the platform getter throws for non-text values.
     */
    fun getTextValue(value: AutofillValue): CharSequence = value.textValue
}
