/*
 * Shows ProgressDialogFragment through its LoadingDialog interface on a real FragmentActivity,
 * then checks the dialog, its view, its window background and its removal.
 */
package app.progress

import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.FragmentActivity
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressDialogFragmentTest {
    @Test
    fun loadingDialogShowsAndDismisses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        val loading: LoadingDialog = ProgressDialogFragment()

        loading.show(manager)
        // Running pending transactions applies what show committed, so the lookup below finds the
        // fragment at once.
        manager.executePendingTransactions()
        val shown = manager.findFragmentByTag("PROGRESS_TAG") as ProgressDialogFragment
        assertTrue(shown.requireDialog().isShowing)
        assertNotNull(shown.view)
        // The decor background must be a ColorDrawable holding the progress-dialog color; any
        // other drawable fails the cast.
        val background = shown.requireDialog().window!!.decorView.background as ColorDrawable
        assertEquals(activity.getColor(R.color.mgn_progress_dialog_background), background.color)

        loading.dismiss()
        // Dismissal is checked the same way: once the transactions run, nothing remains under the
        // tag.
        manager.executePendingTransactions()
        assertNull(manager.findFragmentByTag("PROGRESS_TAG"))
    }
}
