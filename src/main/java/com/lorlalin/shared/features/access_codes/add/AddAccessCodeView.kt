/*
 * Defines the access-code entry view. It renders a state that holds only a loading flag and
 * reports each submitted code string through an output listener.
 */
package com.lorlalin.shared.features.access_codes.add

import app.viewmodel.ViewModelContract

interface AddAccessCodeView: ViewModelContract<AddAccessCodeView.ViewState, AddAccessCodeView.Output> {

    fun setOutputListener(listener: (Output) -> Unit)

    sealed class Output {
        data class OnAddAccessCodeEvent(val accessCode: String): Output()
    }

    data class ViewState(val isLoading: Boolean = false)
}
