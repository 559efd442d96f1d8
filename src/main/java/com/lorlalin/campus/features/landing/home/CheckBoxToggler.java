/*
 * Click listener that flips its CheckBox between checked and unchecked each time the view it is
 * attached to is clicked.
 */
package com.lorlalin.campus.features.landing.home;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxToggler implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxToggler(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // With a null CheckBox, clicks do nothing.
        if (this.checkBox != null) {
            this.checkBox.toggle();
        }
    }
}
