/*
 * Shows the allergy-preference screen: it injects its dependencies, inflates the layout and checks
 * that every required child view exists. It then builds the binding and hands a view wrapper to a
 * controller. The controller reports back through AllergyControllerDependencies to handleOutput,
 * which shows errors or finishes the activity. Injection must come first, because the lazily built
 * controller reads the injected transformer.
 */
package com.lorlalin.shared.features.allergy_pref

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.allergy_pref.mvi.Controller as AllergyFilterController
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyFilterIoTransformer
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceViewImpl
import com.lorlalin.shared.features.allergy_pref.mvi.DefaultController
import com.lorlalin.shared.features.allergy_pref.mvi.UnknownOutputException
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.orderon.databinding.FragmentAllergyBinding
import app.wiring.SharedApplication
import app.callbacks.ActionCallbacks
import kotlin.LazyThreadSafetyMode

class AllergyActivity : BaseActivity() {

    companion object {
        const val UNSET_VALUE = 0
    }

    /**
     * Both are set by the inject call in onCreate; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var transformer: AllergyFilterIoTransformer
    lateinit var allergiesIconProvider: ActionCallbacks

    override val viewModel: AllergyViewModel by viewModels {
        return@viewModels AllergyViewModelFactory()
    }

    /**
     * Built on first access with no synchronization, so it should not be touched from other
     * threads; its first use is the bind call in onCreate, after injection.
     */
    private val controller: AllergyFilterController by lazy(LazyThreadSafetyMode.NONE) {
        DefaultController(
            viewModel,
            transformer,
            AllergyControllerDependencies(this)
        )
    }

    lateinit var binding: FragmentAllergyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the lateinit fields are filled before the rest of onCreate
        // uses them.
        SharedApplication.INSTANCE.appComponent.inject(this)


        super.onCreate(savedInstanceState)
        allergiesIconProvider.close()


        // Inflated without a parent, so the root stays unattached until setContentView.
        val view = layoutInflater.inflate(R.layout.fragment_allergy, null, false)
        // Every required child view must be present; the first missing one is reported by id
        var missingId = R.id.allergies
        // missingId is advanced just before each check, so a failed check leaves it naming that
        // view: if the toolbar is absent, the nesting exits with missingId = R.id.toolbar.
        if (ViewBindings.findChildViewById<RecyclerView>(view, R.id.allergies) != null) {
            missingId = R.id.done
            if (ViewBindings.findChildViewById<MaterialButton>(view, R.id.done) != null) {
                missingId = R.id.screen_description
                if (ViewBindings.findChildViewById<TextView>(view, R.id.screen_description) != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                        missingId = R.id.toolbar
                        if (ViewBindings.findChildViewById<ToolbarSimple>(view, R.id.toolbar) != null) {
                            missingId = R.id.tv_additional_notes
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_additional_notes) != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                binding = FragmentAllergyBinding(view as ConstraintLayout)
                                setContentView(binding.root)
                                val profileView = AllergyPreferenceViewImpl(
                                    binding.root,
                                    this, R.drawable.ic_allergy_alert_small
                                )
                                controller.bind(profileView, this)
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails; it reports the resource name rather than the raw
        // integer id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun handleOutput(output: AllergyFilterController.Output) {
        when (output) {
            is AllergyFilterController.Output.Error -> showToast(output.message)
            is AllergyFilterController.Output.Finish -> {
                // RESULT_OK is set only when the customer changed something; otherwise the caller
                // receives the default RESULT_CANCELED.
                if (output.hasCustomerModifications) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
            else -> throw UnknownOutputException(output)
        }
    }

}
