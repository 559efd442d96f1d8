/*
 * Answers the map-loaded Binder call by running the no-argument operation held in the stub's
 * CallbackWrapper, then writing a success reply.
 */
package app.maps.remote

import android.os.Parcel
import app.callbacks.CallbackWrapper
import app.functions.NoArgFunction
import app.maps.holder.MapCallbackHolder
import app.remote.RemoteStub

abstract class OnMapLoadedCallbackStub :
    RemoteStub(DESCRIPTOR)
{
    companion object {
        private const val DESCRIPTOR = "com.google.android.gms.maps.internal.IOnMapLoadedCallback"
        const val TRANSACTION_onMapLoaded: Int = 1
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code == TRANSACTION_onMapLoaded) {
            val wrapper = (this as MapCallbackHolder).callback as CallbackWrapper
            val op = wrapper.operation as NoArgFunction
            // The operation runs before the reply is written, so an exception here leaves
            // onTransact without a success reply.
            op.invoke()
            reply.writeNoException()
            return true
        }
        return false
    }
}
