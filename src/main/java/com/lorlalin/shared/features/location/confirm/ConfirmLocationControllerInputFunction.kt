/*
 * Sets each input it is called with as the value of the SingleEventLiveData given at construction,
 * so that live data's observers receive it.
 */
package com.lorlalin.shared.features.location.confirm

import com.lorlalin.shared.util.SingleEventLiveData
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConfirmLocationControllerInputFunction(inputs: SingleEventLiveData<ConfirmLocationInput>) :
    FunctionReferenceImpl(1, inputs, SingleEventLiveData::class.java, "setValue", "setValue(Ljava/lang/Object;)V", 0),
    Function1<ConfirmLocationInput, Unit> {
    /**
     * The superclass keeps the inputs live data as receiver, so the cast matches.
     */
    override fun invoke(input: ConfirmLocationInput) {
        (this.receiver as SingleEventLiveData<ConfirmLocationInput>).value = input
    }
}
