package app.commands

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.util.SingleEventLiveData

/** The commands handed between the screens of one activity, kept in its view-model store. */
class CommandBus : ViewModel() {
    val commands = SingleEventLiveData<Parcelable>()
}

/** Delivers each command sent to this activity to [observer] while [owner] is started. */
fun FragmentActivity.observeCommands(owner: LifecycleOwner, observer: (Parcelable) -> Unit) =
    ViewModelProvider(this)[CommandBus::class.java].commands.observe(owner) { observer(it) }
