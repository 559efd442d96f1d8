package app.progress

import androidx.fragment.app.FragmentActivity
import com.lorlalin.shared.presentation.LoadingDialog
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
        manager.executePendingTransactions()
        val shown = manager.findFragmentByTag("PROGRESS_TAG") as ProgressDialogFragment
        assertTrue(shown.requireDialog().isShowing)
        assertNotNull(shown.view)

        loading.dismiss()
        manager.executePendingTransactions()
        assertNull(manager.findFragmentByTag("PROGRESS_TAG"))
    }
}
