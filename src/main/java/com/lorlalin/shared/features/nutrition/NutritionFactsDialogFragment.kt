/*
 * Dialog fragment that shows nutrition facts. A lazily built controller joins the view model, used
 * as the store, with a dependencies object that routes outputs to handleOutput. onCreateView
 * inflates the layout, reads the flow data from the arguments, binds store output, view state and
 * controller events to the view lifecycle, then sends ViewCreatedEvent.
 */
package com.lorlalin.shared.features.nutrition

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import theme.dialogTheme
import app.wiring.SharedApplication

class NutritionFactsDialogFragment : BaseDialogFragment() {

    override val viewModel: NutritionFactsViewModel by viewModels { NutritionFactsViewModelFactory(this) }

	private val dependencies: NutritionFactsDependencies by lazy {
		object : NutritionFactsDependencies {
			override val listOutput: (NutritionFactsController.Output) -> Unit = ::handleOutput
		}
	}

    /**
     * Lazy because the view model can only be obtained once the fragment is attached; it is first
     * touched in onCreateView.
     */
    private val controller by lazy { NutritionFactsController(viewModel, dependencies) }

	private fun handleOutput(output: NutritionFactsController.Output) {
		when (output) {
			NutritionFactsController.Output.Close -> showNoInternetDialog()
			is NutritionFactsController.Output.Error -> context?.run { throw NullPointerException() }
			NutritionFactsController.Output.Dismiss -> {
				dismiss()
			}
		}
	}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)

        // The style has to be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.dialog_nutrition_facts, container, false).apply {
            val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
            // The safe cast gives null if the view does not implement the model, and rendering is
            // then skipped.
            val nutritionFacts = findViewById<View>(R.id.nutrition_facts) as? NutritionFactsListModel
            // This throws when the argument is absent, so the fragment must be created with
            // extra_flow_data set.
            val nutritionFactsFlow = requireNotNull(
                arguments?.getParcelable<FlowData>("extra_flow_data") as NutritionFactsFlowData?
            )

            val store = controller.store
            // Observers tied to this view owner are removed first, so each LiveData ends up with a
            // single observer from this view.
            store.output.removeObservers(viewLifecycleOwner)
            store.viewState.removeObservers(viewLifecycleOwner)
            controller.events.removeObservers(viewLifecycleOwner)
            // NutritionFactsEvent has no subtypes, so there is nothing to handle
            controller.events.observe(viewLifecycleOwner) { }
            store.output.observe(viewLifecycleOwner) { output -> controller.dependencies.listOutput(output) }
            store.viewState.observe(viewLifecycleOwner) { state -> nutritionFacts?.render(NutritionFactsListModel.ViewState(state.nutritionFactsList)) }

            toolbar.setNavigationOnClickListener { controller.store.handleEvent(NutritionFactsContract.ViewEvent.CloseButtonClickedEvent) }

            // Sent last, after every observer is attached, so the store's first output and state
            // reach the view.
            store.handleEvent(NutritionFactsContract.ViewEvent.ViewCreatedEvent(nutritionFactsFlow))
        }
    }
}
