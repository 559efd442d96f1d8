/*
 * Holds the sign-up name form. Each name has an edit text and its enclosing input layout with a
 * warning, and all are passed in through the constructor and exposed as public final fields.
 */
package com.lorlalin.orderon.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView;

/** View binding as the Android build generates it from its layout; the code builds it with its views. */
public final class FragmentSignupNameBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Pairs with inputFirstName, as editLastName pairs with inputLastName.
     */
    @NonNull
    public final TextInputEditText editFirstName;

    @NonNull
    public final TextInputEditText editLastName;

    @NonNull
    public final TextInputLayoutWithWarningView inputFirstName;

    @NonNull
    public final TextInputLayoutWithWarningView inputLastName;

    /**
     * Arguments are positional, and both pairs share their types, so swapping the first-name and
     * last-name views still compiles.
     */
    public FragmentSignupNameBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText editFirstName, @NonNull TextInputEditText editLastName, @NonNull TextInputLayoutWithWarningView inputFirstName, @NonNull TextInputLayoutWithWarningView inputLastName) {
        this.rootView = rootView;
        this.editFirstName = editFirstName;
        this.editLastName = editLastName;
        this.inputFirstName = inputFirstName;
        this.inputLastName = inputLastName;
    }

    /**
     * Returns the ConstraintLayout type, narrower than ViewBinding's View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
