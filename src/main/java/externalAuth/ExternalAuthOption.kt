/*
 * One external sign-in provider, looked up by id, started from an activity and fed its activity
 * result.
 */
package externalAuth

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

interface ExternalAuthOption {

    val id: String

    fun start(activity: AppCompatActivity, signOut: Boolean, callback: SocialAuthCallback)

    fun onAuthResult(requestCode: Int, data: Intent?)
}
