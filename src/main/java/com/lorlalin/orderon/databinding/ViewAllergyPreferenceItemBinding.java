package com.lorlalin.orderon.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding as the Android build generates it from its layout; the code builds it with its views. */
public final class ViewAllergyPreferenceItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final CheckedTextView title;

    public ViewAllergyPreferenceItemBinding(@NonNull View rootView, @NonNull ImageView imgIcon, @NonNull CheckedTextView title) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
