/*
 * Holds the help screen's views: the feedback scroll area, picture, ticket operations list,
 * toolbar and rate-app view. They are handed in through the constructor and exposed as public
 * final fields, with the root reached through getRoot.
 */
package com.lorlalin.orderon.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.lorlalin.shared.base.ToolbarSimple;
import com.lorlalin.shared.features.rateApp.RateAppExpandableView;
import com.lorlalin.shared.presentation.widget.GraphicResourceView;

/** View binding as the Android build generates it from fragment_help_view; the help dialog builds it with its views. */
public final class FragmentHelpViewBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView feedbackRegularLayout;

    @NonNull
    public final GraphicResourceView pic;

    @NonNull
    public final LinearLayout ticketOperationsLayout;

    @NonNull
    public final ToolbarSimple toolbar;

    @NonNull
    public final RateAppExpandableView viewRate;

    public FragmentHelpViewBinding(@NonNull LinearLayout rootView, @NonNull ScrollView feedbackRegularLayout,
            @NonNull GraphicResourceView pic, @NonNull LinearLayout ticketOperationsLayout,
            @NonNull ToolbarSimple toolbar, @NonNull RateAppExpandableView viewRate) {
        this.rootView = rootView;
        this.feedbackRegularLayout = feedbackRegularLayout;
        this.pic = pic;
        this.ticketOperationsLayout = ticketOperationsLayout;
        this.toolbar = toolbar;
        this.viewRate = viewRate;
    }

    /**
     * Overrides ViewBinding's View-returning getRoot with the narrower LinearLayout type, which
     * callers can use without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
