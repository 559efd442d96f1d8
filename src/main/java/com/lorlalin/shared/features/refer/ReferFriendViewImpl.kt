/*
 * Sets up the referral screen view. Six renderers register with a StateBroadcaster, which is
 * returned as the renderer. The share button, a NoContentView guest view and the toolbar back
 * arrow emit events. A skeleton placeholder is shown during construction. render records the state
 * and calls setGone on the referral container before calling the base render.
 */
package com.lorlalin.shared.features.refer

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.util.CustomSkeletonScreen
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import app.referral.ShareCodeContract
import app.referral.ShareCodeContract.ShareCodeEffect
import app.referral.ShareCodeContract.Model as ShareCodeModel
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster

/**
 * Renders ShareCodeModel states through the composite renderer and turns clicks into
 * ShareCodeEffect events.
 */
class ReferFriendViewImpl(
    holder: ReferFriendViewHolder
) : BaseEventViewModel<ShareCodeModel, ShareCodeEffect>(), ShareCodeContract {
    /**
     * Null until the first showSkeleton call, which creates and keeps it.
     */
    var skeletonScreen: CustomSkeletonScreen? = null
    /**
     * The last state passed to render; null before the first render.
     */
    var currentState: ShareCodeModel? = null
    /**
     * This property is typed as the parts interface. Inside init, the holder constructor parameter
     * of the concrete type is used instead, and that is what gives access to toolbar.
     */
    val holder: ReferFriendViewParts = holder
    private val adapter = StateBroadcaster<ShareCodeModel>()

    init {
        val renderers = adapter.renderers
        renderers.add(ReferFriendTextRenderer(this))
        renderers.add(SkeletonLoadingObserver(this))
        renderers.add(HighlightedMessageObserver(this))
        renderers.add(ShareButtonTextObserver(this))
        renderers.add(ReferralCodeObserver(this))
        renderers.add(ActionVisibilityObserver(this))

        // Runs during construction, so the skeleton exists before any state arrives.
        showSkeleton()
        holder.shareButton.onClick {
            ShareClickHandler(this@ReferFriendViewImpl)()
        }

        // Only a guest view that is a NoContentView gets an output listener; any other ViewGroup
        // produces no events.
        holder.guestView.let {
            if (it is NoContentView) {
                it.setOutputListener {
                    ContentClickHandler(this@ReferFriendViewImpl)(it)
                }
            }
        }

        // Null-checked, so a toolbar with no back_arrow child gets no back handler.
        val backArrow = holder.toolbar.findViewById<View>(R.id.back_arrow)
        backArrow?.setOnClickListener {
            sendEvent(ShareCodeEffect.Finish)
        }

    }

    /**
     * root gets setGone on every call. The first call builds and shows a skeleton over
     * referralContainer and stores it; later calls call hide on the stored one.
     */
    fun showSkeleton() {
        holder.root.setGone()

        val skeletonScreen = this.skeletonScreen
        if (skeletonScreen == null) {
            val builder = ViewSkeletonScreen.Builder(holder.referralContainer)
            builder.load(R.layout.skeleton_refer_friend)
            builder.duration(1500)
            builder.angle(15)
            builder.color(R.color.shimmer_color_20)
            val skeleton = builder.show()
            this.skeletonScreen = skeleton.createShownSkeletonScreen()
        } else {
            skeletonScreen.hide()
        }
    }

    /**
     * The state is stored before the base render runs.
     */
    override fun render(state: ShareCodeModel) {
        currentState = state
        holder.referralContainer.setGone()
        super.render(state)
    }

    /**
     * Returns the broadcaster that holds the renderers added in init.
     */
    override val renderer: StateRenderer<ShareCodeModel> get() {
        return adapter
    }

    /**
     * The narrow set of layout views that renderers reach through the view's holder property.
     */
    interface ReferFriendViewParts {
        val referralContainer: ViewGroup
        val codeHint: TextView
        val guestView: ViewGroup
        val shareButton: Button
        val codeText: TextView
        val subtitle: TextView
        val root: ViewGroup
    }
}
