package app.listeners

import android.database.Cursor
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.giftcard.view.RangeDatePicker
import com.lorlalin.shared.features.location.delivery.view.address_details.SharedDeliveryAddressDetailsView
import com.lorlalin.shared.features.location.delivery.view.map_search.MapSearchContract
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView
import com.lorlalin.shared.util.FabAnimations
import kotlin.Pair
import data.storage.r

class MultiCallbackAdapterUnselected(val kind:Int, val owner:Any):
    r6.a_2.a_3<Any?>, r.a_2<Any?, Any?>, ja.a_2.a_3<Any?>, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, NumberPicker.d, si.d, com.google.android.gms.maps.GoogleMap.d {
    override fun a(): Any? {
        val _owner = owner as q6.c_2
        return _owner.c()
    }

    override fun apply(fn: Any?): Any? {
        val _owner = owner as MutableMap<Long, MutableSet<r.b_2>>
        val _extra = fn as Cursor
        // Rows are grouped by the id in column 0, and columns 1 and 2 build each entry. Entries
        // are kept in a set per id, so entries equal under r.b_2's equals are stored once.
        while (_extra.moveToNext()) {
            val id = _extra.getLong(0)
            var events = _owner[id]
            if (events == null) {
                events = HashSet()
                _owner[id] = events
            }
            events.add(r.b_2(_extra.getString(1), _extra.getString(2)))
        }
        return null

    }

    override fun f(value: ja.b_2<Any?>) {
        // Level 3 is Log.DEBUG, so these lines appear only when the tag is loggable at debug.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "AnalyticsConnector now available.", null)
        }
        val analyticsConnector = value.get() as m9.a_2
        var handle = analyticsConnector.h()
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            handle = analyticsConnector.h()
            if (handle == null) {
                Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val _owner = owner as com.google.android.gms.tasks.TaskCompletionSource
        if (task.isSuccessful) {
            _owner.d(task.result)
        } else {
            val exception = task.exception
            // A failed task is expected to carry an exception. A null one throws
            // NullPointerException here.
            _owner.c(exception!!)
        }
        return null
    }

    override fun then(result: Any?): Task<Any?> {
        val _owner = owner as com.google.firebase.remoteconfig.internal.a_2.a_3
        // The incoming result is ignored, and the next task comes only from owner.
        return com.google.android.gms.tasks.Tasks.forResult(_owner)
    }

    override fun d(newValue: Int) {
        val _owner = owner as RangeDatePicker
        val binding = _owner.binding
        // The picker value is 1-based: a value of 2 reads displayedValues[1], which must parse as
        // an Int.
        val year = binding.year.displayedValues[newValue - 1].toInt() // Get the new value from the NumberPicker
        val list = _owner.years
        val listpair = _owner.listOfPairsByYears
        val count = _owner.binding.day.value
        // The day picker value is also 1-based into listOfPairsByYears.
        val inputData = listpair[count - 1]
        val val1 = year
        val val2 = inputData
        if (!list.contains(Pair(val1, val2))) {
            // Move the day picker to the first entry that is available for the chosen year
            val yrIndex = listpair.indexOfFirst { i -> i == list.first { it.first == val1 }.second }
            // Adding 1 turns the 0-based index back into the picker's 1-based value.
            _owner.binding.day.value = yrIndex + 1
        }
    }

    override fun e(visible: Boolean) {
        when(kind) {
            8 -> {
                val _owner = owner as SharedDeliveryAddressDetailsView
                val btnSaveHolder = _owner.viewHolder
                if (visible) {
                    FabAnimations.showFab(btnSaveHolder.saveButton.value, btnSaveHolder.fab.value)
                } else {
                    FabAnimations.hideFab(btnSaveHolder.saveButton.value, btnSaveHolder.fab.value)
                }
            }
            else -> {}
        }
    }

    override fun b(latLng: LatLng?) {
        val _owner = owner as SharedDeliveryAddressMapSearchView
        _owner.context
        _owner.baseContract.hideKeyboard()

        // A null latLng throws here, before any event is emitted.
        _owner.showMarker(latLng!!)
        _owner.emitEvent(MapSearchContract.Event.GetPlaceAddressEvent(latLng))

    }
}
