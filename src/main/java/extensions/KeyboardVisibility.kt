package extensions

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Tells [listener] whenever the activity's soft keyboard shows or hides, for as long as [owner]
 * lives: the sign-up screen swaps its next button with it, as the sign-in screen does through
 * KeyboardVisibilityEvent itself.
 */
fun Activity.onBackPressed(owner: LifecycleOwner, listener: KeyboardVisibilityEventListener) =
    KeyboardVisibilityEvent.setEventListener(this, owner, listener)
