package animation

import android.view.View

/** A view to animate in, with the alpha and horizontal offset it starts from. */
class AnimatedView(val view: View, val alpha: Float, val translationX: Float)
