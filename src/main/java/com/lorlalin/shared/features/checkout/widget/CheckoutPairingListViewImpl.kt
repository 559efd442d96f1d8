/*
 * Shows pairing suggestions in a horizontal RecyclerView and reports taps on them as
 * AddPairingEvent values. The adapter's callback posts each tap into a SingleEventLiveData that
 * observe exposes. View states go through render, or through the renderer from getRenderer, to a
 * StateBroadcaster. Its one registered listener is a PairingListObserver bound to this view.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.PairingContract
import com.lorlalin.shared.util.SingleEventLiveData
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster
import attributes.AttributeReader

class CheckoutPairingListViewImpl @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, INITIAL_VALUE), PairingContract {

	private val inputHandler: (PairingContract.PairingIntent) -> Unit = this::handelInputEvent

	fun getInput(): (PairingContract.PairingIntent) -> Unit {
		return inputHandler
	}

	private val stateEvents = SingleEventLiveData<PairingContract.PairingEvent>()

	companion object {
		private const val INITIAL_VALUE = 0
	}

	private fun handelInputEvent(intent: PairingContract.PairingIntent) {
		// No input is handled by this view.
	}

	/**
	 * Declared before init because init hands this adapter to the RecyclerView; properties
	 * initialize in declaration order, so moving it below init would hand over null.
	 */
	internal val pairingAdapter = PairingListAdapter { pairingId, pairingType ->
		stateEvents.setValue(PairingContract.PairingEvent.AddPairingEvent(pairingId, pairingType))
	}

	@Suppress("UNCHECKED_CAST")
	fun getRenderer(): StateRenderer<PairingContract.ViewState> =
		stateBroadcaster as StateRenderer<PairingContract.ViewState>


	init {
		val layout =
			AttributeReader.readLayout(this, attrs) ?: R.layout.view_pairing_list
		inflate(context, layout, this)

		findViewById<RecyclerView>(R.id.view_pairing_list).layoutManager =
			LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		findViewById<RecyclerView>(R.id.view_pairing_list).adapter = pairingAdapter
	}

	/**
	 * Built after init has run, so render must not be reached from inside the constructor.
	 */
	private val stateBroadcaster: StateBroadcaster<PairingContract.ViewState> =
		StateBroadcaster<PairingContract.ViewState>().apply {
			listeners.add(PairingListObserver(this@CheckoutPairingListViewImpl))
		}

	override fun render(state: PairingContract.ViewState) {
		stateBroadcaster.render(state)
	}

	override fun observe(owner: LifecycleOwner, observer: Observer<PairingContract.PairingEvent>) {
		stateEvents.observe(owner, observer)
	}
}
