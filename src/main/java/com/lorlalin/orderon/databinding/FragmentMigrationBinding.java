package com.lorlalin.orderon.databinding;

import android.widget.Button;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding as the Android build generates it from its layout; the code builds it with its views. */
public final class FragmentMigrationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btnCircleNext;

    @NonNull
    public final Button btnNext;

    public FragmentMigrationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnCircleNext, @NonNull Button btnNext) {
        this.rootView = rootView;
        this.btnCircleNext = btnCircleNext;
        this.btnNext = btnNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
