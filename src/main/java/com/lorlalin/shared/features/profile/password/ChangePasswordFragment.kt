/*
 * Abstract host for the change-password screen, where a subclass supplies the navigator through
 * getController. The view model comes from viewModels and is reused as the ChangePasswordStore for
 * both the transformer and the controller. onCreateView inflates the layout, wraps it in
 * ChangePasswordViewImpl and attaches that to the controller with viewLifecycleOwner.
 * onViewCreated then gives the fragment to the navigator and swaps the full-width button for a
 * floating one while the keyboard is open.
 */
package com.lorlalin.shared.features.profile.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.profile.password.transformers.ChangePasswordViewToStoreTransformer
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.FabAnimations
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

abstract class ChangePasswordFragment : BaseFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The view model is created on first access with a factory that receives this fragment, and it
     * is scoped to the fragment.
     */
    private val viewModelLazy: ChangePasswordViewModel by viewModels(
        factoryProducer = { ChangePasswordViewModelFactory(this) }
    )

    /**
     * NONE skips locking, so these delegates must first be read from a single thread. The casts
     * below throw ClassCastException if the view model is not a ChangePasswordStore.
     */
    private val activityLazy by lazy(LazyThreadSafetyMode.NONE) { viewModelLazy }
    private val transformerLazy by lazy(LazyThreadSafetyMode.NONE) { ChangePasswordViewToStoreTransformer(activityLazy as ChangePasswordStore)}
    /**
     * There is one controller per fragment instance, so it outlives view recreation and is
     * attached again to each new view in onCreateView.
     */
    private val controllerDelegate by lazy(LazyThreadSafetyMode.NONE) { ChangePasswordControllerImpl(
        activityLazy as ChangePasswordStore, transformerLazy, ChangePasswordOutputHandler(
            this
        )
    ) }

    abstract fun getController(): ChangePasswordNavigator

    override val viewModel: BaseViewModel<*, *, *>
        get() = viewModelLazy

    /**
     * Assigned in onCreateView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewHolder

    /**
     * Non-null only between onCreateView and onDestroyView. Readers such as the output handler
     * must null-check it.
     */
    var viewImpl: ChangePasswordViewImpl? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(
            R.layout.fragment_change_password,
            container,
            false
        )
        binding = ViewHolder(rootView)
        val impl = ChangePasswordViewImpl(
            rootView,
            this
        )
        viewImpl = impl
        (controllerDelegate as ChangePasswordController).attach(
            impl,
            viewLifecycleOwner
        )

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the destroyed view is no longer reachable through this field.
        viewImpl = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val controller = getController()
        controller.attachFragment(this)
        // The listener is registered only when the layout has both views, and it is tied to
        // viewLifecycleOwner so it ends with the view.
        binding.btnChangePassword?.let { button ->
            binding.fabChangePassword?.let { fab ->
                // While the keyboard is open the floating button replaces the full-width one.
                KeyboardVisibilityEvent.setEventListener(
                    requireActivity(),
                    viewLifecycleOwner,
                    KeyboardVisibilityEventListener { visible ->
                        if (visible) {
                            FabAnimations.showFab(button, fab)
                        } else {
                            FabAnimations.hideFab(button, fab)
                        }
                    }
                )
            }
        }
    }

    class ViewHolder(val root: View) {
        /**
         * Each lookup runs on first access rather than when the holder is built.
         */
        val btnChangePassword by lazy { root.findViewById<View>(R.id.btn_change_password) }
        val fabChangePassword by lazy { root.findViewById<View>(R.id.fab_change_password) }
    }
}
