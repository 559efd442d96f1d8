/*
 * Shows the FAQ screen: a searchable list of posts fed by the view model's state. Each state that
 * carries groups is flattened to posts, stored in the adapter as collapsed items and filtered
 * again with the text in the search box. Each keystroke in the box filters the same items again.
 * Effects are observed but do nothing, and the toolbar's back button defers to the activity.
 */
package com.lorlalin.shared.features.faq

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlalin.orderon.R
import com.lorlalin.orderon.databinding.FragmentFaqBinding
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

open class FAQFragment : BaseFragment() {

    override val viewModel: BaseViewModel<*, *, *>
        get() = faqViewModel

    /**
     * The view model is created through the factory with this fragment and is kept across
     * configuration changes by the viewModels delegate.
     */
    private val faqViewModel: FAQViewModel by viewModels { FAQViewModelFactory(this) }

    private lateinit var binding: FragmentFaqBinding

    /**
     * The adapter is created with the fragment, not per view, so it outlives a recreated view and
     * is attached to each new list.
     */
    private val adapter = FAQAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaqBinding.inflate(inflater)
        binding.faqList.adapter = adapter
        binding.faqList.layoutManager = LinearLayoutManager(inflater.context)
        binding.search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit, and the adapter stores the text so that taps on rows
                // keep the same filter.
                adapter.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.root.findViewById<ToolbarSimple>(R.id.toolbar)?.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both are observed with the view lifecycle, so updates stop when the view is destroyed
        // and restart on a new one.
        faqViewModel.viewState.observe(viewLifecycleOwner) { renderDataState(it) }
        faqViewModel.effects.observe(viewLifecycleOwner) { renderViewEffect(it) }
    }

    private fun renderDataState(dataState: FAQViewState) {
        // Loading and error leave the current list unchanged.
        dataState.faqGroups?.flatMap { it.posts }?.let { faq ->
            // Shows the full list with every entry collapsed; the current search text is
            // reapplied below once the source is set.
            adapter.submitList(faq.map {
                FAQAdapter.FAQItem(
                    isExpanded = false,
                    faqPost = it
                )
            })
            adapter.items = faq.map {
                FAQAdapter.FAQItem(
                    isExpanded = false,
                    faqPost = it
                )
            }
            adapter.filter(binding.search.text.toString())
        }
    }

    private fun renderViewEffect(effect: FAQEffect?) {
    }
}
