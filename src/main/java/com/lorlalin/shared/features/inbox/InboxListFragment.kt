/*
 * Hosts the inbox list screen. It inflates the layout, hands the list view and toolbar to a lazily
 * built InboxListController.Impl, and maps each controller Output to navigation or a message
 * dialog. The view model comes from viewModelDelegate and the navigator is injected in onAttach.
 * The navigator holds a reference to this fragment only while the view exists. An OK result for
 * request code 1001 goes to the controller as a Refresh input.
 */
package com.lorlalin.shared.features.inbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.inbox.view.InboxListView
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import javax.inject.Inject

class InboxListFragment : BaseFragment() {
    private val inboxViewModel: InboxListViewModel by viewModelDelegate { InboxListViewModelFactory(this) }

    fun output(output: InboxListController.Output) {
        when (output) {
            // GoBack opens registration instead of leaving the screen, and Dismiss is the output
            // that navigates back.
            InboxListController.Output.GoBack -> {
                inboxRouter.navigateToRegistration()
            }
            InboxListController.Output.Dismiss -> {
                inboxRouter.navigateBack()
            }
            InboxListController.Output.ShowDeliveryType -> {
                router.navigate(navigator, NavigationRequest(flowClass = MainFlowData.ShowOrderDeliveryTypeFlowData::class.java,
                        flowData = MainFlowData.ShowOrderDeliveryTypeFlowData(null),
                        flags = NavigationFlags.DefaultFlags
                ))
            }
            is InboxListController.Output.ShowError -> {
                showMessageDialog(IconType.WARNING, output.message, getString(R.string.mgn_label_ok), null)
            }
        }
    }


    /**
     * Built on first use in onCreateView, so one controller, bound to this view model and to
     * output, serves every view this fragment creates.
     */
    private val controller: InboxListController by lazy do_init_and_setup_controller@ {
        return@do_init_and_setup_controller InboxListController.Impl(inboxViewModel, object : InboxListController.OutputProvider {
            override val listOutput: (InboxListController.Output) -> Unit = this@InboxListFragment::output
        })
    }

    override val viewModel: InboxListViewModel
        get() = inboxViewModel
    @Inject lateinit var inboxRouter : InboxNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_inbox_list, container, false)

        // The safe cast gives null if the view is missing or has another type, and the controller
        // then skips rendering and view events.
        val inboxView = view.findViewById(R.id.inbox_list) as? InboxListView

        // Casting to a nullable type yields null when no toolbar is found, but it throws if the
        // view has another type.
        val toolbar = view.findViewById(R.id.toolbar) as ToolbarSimple?

        controller.onViewCreated(this, toolbar, inboxView)


        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            controller.input.invoke(InboxListController.Input.Refresh)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection runs before onCreateView, so inboxRouter is ready before any Output is routed.
        SharedApplication.INSTANCE.appComponent.inject(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigator keeps this fragment only until onDestroyView clears it again.
        inboxRouter.fragment = this
    }


    override fun onDestroyView() {
        super.onDestroyView()

        inboxRouter.fragment = null
    }

}
