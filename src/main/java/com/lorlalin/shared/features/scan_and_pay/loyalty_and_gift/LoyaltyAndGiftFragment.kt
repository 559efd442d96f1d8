/*
 * Hosts two child screens in one container and swaps them with a toggle. When the toggle is
 * checked, it shows a plain ScanAndPayFragment under the loyalty tag. When it is unchecked, it
 * shows a ScanAndPayFragment given OnlyGiftCardsFlowData(true) under the gift tag. onCreateView
 * inflates the layout and wires the toggle and toolbar, then onViewCreated places the loyalty
 * screen first. Each swap is a replace transaction with no back stack, so the container holds one
 * child at a time.
 */
package com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.CustomSwitchView

class LoyaltyAndGiftFragment : BaseFragment() {

    lateinit var viewHolder: ViewHolder

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * No view model backs this screen; it only swaps child fragments.
     */
    override val viewModel: BaseViewModel<*, *, *>? get() {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_loyalty_and_gift, container, false)
        viewHolder = ViewHolder(view)

        viewHolder.switchView.value?.setOnChangeStateListener(object : CustomSwitchView.OnStateChangeListener {
            override fun onStateChanged(isChecked: Boolean) {
                if (isChecked) {
                    showLoyaltyFragment()
                } else {
                    var giftFragment = childFragmentManager.findFragmentByTag("tag_gift_fragment")

                    // Arguments are set only on a newly built fragment; one the child manager
                    // still holds under the gift tag keeps the arguments it already has.
                    if (giftFragment == null) {
                        val scanAndPayFlowData = ScanAndPayFragment.ScanAndPayFlowData.OnlyGiftCardsFlowData(true)
                        giftFragment = ScanAndPayFragment()
                        val bundle = Bundle().apply {
                            putParcelable("extra_flow_data", scanAndPayFlowData)
                        }
                        giftFragment.arguments = bundle
                    }
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment_container, giftFragment, "tag_gift_fragment")
                    transaction.commit()
                }
            }

        })

        // A detached fragment has no activity, so the click is ignored (freedom_pay ClickDispatcher kind 6).
        viewHolder.toolbar.value?.setNavigationOnClickListener { activity?.onBackPressed() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned the inflated layout, so fragment_container is in
        // the view tree when the loyalty screen is first placed.
        showLoyaltyFragment()
    }

    fun showLoyaltyFragment() {
        // If the child manager still holds a fragment under the loyalty tag it is reused;
        // otherwise a new one is built with no arguments.
        val loyaltyFragment = childFragmentManager.findFragmentByTag("tag_loyalty_fragment") ?: ScanAndPayFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, loyaltyFragment, "tag_loyalty_fragment")
        transaction.commit()
    }

    class ViewHolder(val rootView: View) {
        /**
         * Each field is a Lazy, so findViewById runs on the first .value read and the result is
         * kept; a missing id yields null, which callers handle with ?.
         */
        val toolbar = lazy { rootView.findViewById<ToolbarSimple>(R.id.toolbar) }
        val container = lazy { rootView.findViewById<View>(R.id.fragment_container) }
        val switchView = lazy { rootView.findViewById<CustomSwitchView>(R.id.switch_view) }
    }
}
