/*
 * Hosts the help screen as a frameless dialog. onAttach injects dependencies, onCreateView
 * inflates the layout and builds its binding by hand, and onViewCreated creates the navigator and
 * help view and passes them with the controller to BindViewAction. The controller pairs the view
 * model with a transformer and an output provider that calls back into this fragment. For that
 * reason, helpNavigator and binding must be set before any effect is delivered.
 */
package com.lorlalin.shared.features.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.databinding.FragmentHelpViewBinding
import com.lorlalin.campus.features.help.ZendeskHelpNavigator
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.features.help.transformer.HelpTransformer
import com.lorlalin.shared.features.help.view.HelpViewImpl
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import javax.inject.Inject
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import theme.dialogTheme
import app.wiring.DefaultBinder
import app.wiring.SharedApplication

class HelpDialogFragment : BaseDialogFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Built by a factory that receives this fragment; viewModels keeps the instance across
     * configuration changes for as long as the fragment lives.
     */
    override val viewModel: HelpViewModel by viewModels {
        HelpViewModelFactory(this)
    }

    @Inject
    lateinit var routerFactory: HelpContactNavigator

    /**
     * Assigned only in onCreateView; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentHelpViewBinding

    /**
     * Assigned in onViewCreated and read by FragmentOutputProvider whenever an effect asks to open
     * a ticket or chat or to dismiss.
     */
    lateinit var helpNavigator: HelpNavigator

    /**
     * Created once per fragment instance and reused each time the view is recreated, so the same
     * store is bound again to each new view.
     */
    private val controller: HelpBinding by lazy {
        HelpBinding(viewModel, HelpTransformer(), FragmentOutputProvider(this))
    }

    /**
     * Falls back to ContactFlowData when there are no arguments or the key is absent. A stored
     * FlowData that is not a HelpFlowData makes the cast throw ClassCastException.
     */
    val flowData: HelpFlowData by lazy {
        (arguments?.getParcelable<FlowData>("extra_flow_data") as HelpFlowData?) ?: HelpFlowData.ContactFlowData
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that injected fields are already set when the
        // base class attaches.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the frameless theme to
        // apply.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_help_view, container, false)
        // Binds the inflated layout by hand and reports the first required child that is missing.
        var missingId = R.id.create_new_ticket
        // missingId is moved forward before each lookup, so a failed lookup leaves it naming that
        // view. For example, if pic is absent, the chain exits with missingId equal to R.id.pic.
        // create_new_ticket and view_my_tickets are only checked for presence and are not kept in
        // the binding.
        if (ViewBindings.findChildViewById<TextView>(view, R.id.create_new_ticket) != null) {
            missingId = R.id.feedback_regular_layout
            val feedbackRegularLayout = ViewBindings.findChildViewById<ScrollView>(view, R.id.feedback_regular_layout)
            if (feedbackRegularLayout != null) {
                missingId = R.id.pic
                val pic = ViewBindings.findChildViewById<GraphicResourceView>(view, R.id.pic)
                if (pic != null) {
                    missingId = R.id.ticket_operations_layout
                    val ticketOperationsLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ticket_operations_layout)
                    if (ticketOperationsLayout != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewBindings.findChildViewById<ToolbarSimple>(view, R.id.toolbar)
                        if (toolbar != null) {
                            missingId = R.id.view_my_tickets
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.view_my_tickets) != null) {
                                missingId = R.id.view_rate
                                val viewRate = ViewBindings.findChildViewById<RateAppExpandableView>(view, R.id.view_rate)
                                if (viewRate != null) {
                                    // The root cast throws ClassCastException if the layout's top
                                    // view is not a LinearLayout.
                                    binding = FragmentHelpViewBinding(
                                        view as LinearLayout,
                                        feedbackRegularLayout,
                                        pic,
                                        ticketOperationsLayout,
                                        toolbar,
                                        viewRate
                                    )
                                    binding.viewRate.animateExpansion(true, false)
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the full resource name of the first missing view, in package:type/entry form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fails fast when dependency injection has not run.
        routerFactory
        // A new navigator is created for each view, and it wraps this fragment.
        helpNavigator = ZendeskHelpNavigator(this)
        binding.toolbar.setNavigationOnClickListener { dismiss() }

        val helpView = HelpViewImpl(
            binding.viewRate,
            binding.feedbackRegularLayout,
            binding.ticketOperationsLayout,
            binding.pic,
            this
        )
        val lifecycleOwner = viewLifecycleOwner
        val store = controller.store
        // Any observers already attached under this owner are cleared first, so that binding again
        // does not register the view and effect observers twice.
        store.viewState.removeObservers(lifecycleOwner)
        store.effects.removeObservers(lifecycleOwner)
        BindViewAction(controller, lifecycleOwner, helpView, flowData).invoke(DefaultBinder())
        // The base class runs only after binding, when the view, navigator and observers are all
        // in place.
        super.onViewCreated(view, savedInstanceState)
    }
}
