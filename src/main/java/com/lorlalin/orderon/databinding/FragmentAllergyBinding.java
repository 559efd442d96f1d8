package com.lorlalin.orderon.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding as the Android build generates it from its layout; the code builds it with its views. */
public final class FragmentAllergyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    public FragmentAllergyBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
