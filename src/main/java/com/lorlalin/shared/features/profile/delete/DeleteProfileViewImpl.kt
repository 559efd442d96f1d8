/*
 * Custom layout that inflates the deletion confirm view and reports Cancel and Confirm taps as
 * DeleteContractEffect values. Taps are posted to a SingleEventLiveData, which the host subscribes
 * to through observe.
 */
package com.lorlalin.shared.features.profile.delete

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract2.DeleteContractEffect
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract2.DeleteProfileState
import com.lorlalin.shared.util.SingleEventLiveData

class DeleteProfileViewImpl(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), DeleteProfileContract2 {

    val outputs = SingleEventLiveData<DeleteContractEffect>()

    /**
     * Lookup is lazy and first runs inside init after inflate, so the child ids exist by then.
     */
    private val btnCancel: View? by lazy { findViewById(R.id.btn_cancel) }
    private val btnApply: View? by lazy { findViewById(R.id.btn_apply) }

    init {
        inflate(context, R.layout.view_delete_profile, this)
        // postValue hands the value to the main thread later; two posts before that dispatch keep
        // only the last one.
        btnCancel?.setOnClickListener { outputs.postValue(DeleteContractEffect.Cancelled) }
        btnApply?.setOnClickListener {
            outputs.postValue(DeleteContractEffect.Confirmed)
        }
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<DeleteContractEffect>) {
        outputs.observe(lifecycleOwner, observer)
    }
    override fun render(model: DeleteProfileState) {

    }
}
