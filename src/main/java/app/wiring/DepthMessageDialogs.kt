package app.wiring

import com.lorlalin.shared.features.landing.home.depth_messages.DepthMessageBottomSheetDialog
import com.lorlalin.shared.util.bundleOf
import java.util.ArrayList

// DialogFactory's creator of the home's depth-message sheet (apart from FeatureDialogs, so that it
// joins with the home).

fun DialogFactory.createDepthMessageDialog(list: List<*>): DepthMessageBottomSheetDialog {
    return DepthMessageBottomSheetDialog().apply {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach
        // the dialog. An empty list gives an empty copy.
        arguments = bundleOf("arg_depth_messages" to ArrayList(list))
    }
}
