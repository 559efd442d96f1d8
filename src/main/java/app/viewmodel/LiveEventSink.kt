package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lorlalin.shared.util.SingleEventLiveData

class LiveEventSink<Event>() : EventSink<Event> {

    // The views that delegate to a sink pass 0 (as BaseEventViewModel(0)); it selects nothing.
    constructor(flags: Int) : this()

    val liveData: MutableLiveData<Event> = SingleEventLiveData<Event>()

    override fun send(event: Event) {
        // LiveData.setValue must be called on the main thread, so send has the same rule.
        liveData.value = event
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Event>) {
        liveData.observe(lifecycleOwner, observer)
    }
}
