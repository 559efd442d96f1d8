package localization

import android.content.res.Resources
import com.lorlalin.orderon.R

/**
 * Error texts of the change-password fields, read from the app's strings.
 */
class PaymentRepository(private val resources: Resources) {
    fun oldPasswordErrorText(): String = resources.getString(R.string.mgn_error_input_required)

    fun newPasswordErrorText(): String = resources.getString(R.string.mgn_profile_error_msg_invalid_password)

    fun confirmPasswordErrorText(): String = resources.getString(R.string.mgn_msg_no_match_previous)
}
