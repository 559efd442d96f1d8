/*
 * Renders one offer's ViewState into an inflated layout: logo, name, title, description, a row per
 * reward trigger, current progress, a summary value, disclaimer and expiry date. The constructor
 * inflates either a layout taken from the view's attributes or the default one, and wraps the
 * result in a ViewHolder whose child lookups are resolved lazily on first use. Each render call
 * goes through the sections in a fixed order and sets visibility for every section it touches, so
 * calling it again with new state repaints the same views. The trigger rows are removed and
 * rebuilt on each call, and the progress section runs after them, so its visibility choice wins.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.formatDate
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import mappers.toDiscount
import attributes.AttributeReader

class OfferDetailViewImpl(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), OfferDetailOutput {

    /**
     * Date formatting settings for this context; used only to format the offer's end date.
     */
    private val localeSettings = context.getDateFormatter()
    /**
     * Formats Discount values for each trigger row and for the summary value line.
     */
    private val discountFormatter = context.priceFormatterFor()

    private val viewHolder: ViewHolder

    init {
        // A non-null layout read from the attributes replaces the default layout, so the
        // ViewHolder lookups of nullable type can find nothing in that layout.
        val layout = AttributeReader.readLayout(this, attrs)
        val view = inflate(context, layout ?: R.layout.view_offer_detail, this)
        viewHolder = ViewHolder(viewHolder = view)
    }

    override fun render(state: OfferDetailOutput.ViewState) {
        val offer = state.offer

        // logo section
        val logoUrl = offer.imageUrl.orEmpty()
        // An empty or missing URL hides the logo; a non-empty URL that fails isValidUrl still
        // shows the view, but nothing is loaded into it.
        val isLogoUrl = logoUrl.isNotEmpty()
        viewHolder.getLogoView().run {
            setVisibilityOr(View.GONE, isLogoUrl)
            if (isLogoUrl && URLUtil.isValidUrl(logoUrl)) {
                Glide.with(this)
                    .load(logoUrl)
                    .into(this)
            }
        }

        // name
        viewHolder.getNameView().run {
            text = offer.name
        }

        // title
        val isTitleVisible = offer.offerDetailType == OfferDetailType.Reward
        // The title and its icon appear together, and only for Reward offers.
        viewHolder.getTitleView().setVisibilityOr(View.GONE, isTitleVisible)
        viewHolder.getTitleIconView().setVisibilityOr(View.GONE, isTitleVisible)

        // description
        viewHolder.getDescriptionView().run {
            val description = offer.description.orEmpty()
            setVisibilityOr(View.GONE, description.isNotEmpty())
            text = description
        }

        // levels or rewards
        val triggers = offer.triggers.orEmpty()
        val hasTriggers = triggers.isNotEmpty()
        // Rows are built only for two or more triggers; with zero or one trigger the summary value
        // line further down shows the value instead.
        if (hasTriggers && triggers.size > 1) {
            // Clearing first keeps repeated render calls from stacking duplicate rows.
            viewHolder.getLevelsDescriptionLayout()?.removeAllViews()
            viewHolder.getLevelsDescriptionLayout()?.setVisible()

            // If even one trigger has a step, every row uses the level layout, and triggers
            // without a step are labelled as level 1.
            val hasLevelsStep = triggers.any { it.step != null }
            triggers.forEachIndexed { index, trigger ->
                val rewardView = if (hasLevelsStep) {
                    // show levels (step)
                    LayoutInflater.from(context).inflate(
                        R.layout.list_item_rewards_trigger_level,
                        viewHolder.getLevelsDescriptionLayout(),
                        false
                    ).apply {
                        findViewById<TextView>(R.id.level_value)?.let {
                            it.text = "${context.getString(R.string.mgn_rewards_offers_level_lbl)} ${trigger.step ?: 1}"
                        }
                        findViewById<TextView>(R.id.level_description)?.let {
                            val rewardLabel = trigger.rewards?.firstOrNull()?.label.orEmpty()
                            it.text = rewardLabel
                            it.setVisibilityOr(View.GONE, rewardLabel.isNotEmpty())
                        }

                        // Only the first reward of a trigger is shown; a trigger with no rewards
                        // passes a null discount to the formatter.
                        val discount = trigger.rewards?.firstOrNull()?.toDiscount()
                        findViewById<TextView>(R.id.reward_value)?.text = discountFormatter.formatDiscount(discount)
                    }
                } else {
                    LayoutInflater.from(context).inflate(
                        R.layout.list_item_rewards_trigger,
                        viewHolder.getLevelsDescriptionLayout(),
                        false
                    ).apply {
                        val title = findViewById<TextView>(R.id.title_name)
                        val description = findViewById<TextView>(R.id.description)
                        val logo = findViewById<ImageView>(R.id.logo)
                        val rewardValue = findViewById<TextView>(R.id.reward_value)
                        val separator = findViewById<View>(R.id.separator)

                        val reward = trigger.rewards?.firstOrNull()
                        val discount = reward?.toDiscount()

                        // Plain trigger rows never show their description.
                        description?.setVisibilityOr(View.GONE, false)
                        rewardValue?.text = discountFormatter.formatDiscount(discount)

                        title?.text = discount?.name
                        val imageUrl = discount?.imageUrl.orEmpty()
                        val isImageUrlValid = imageUrl.isNotEmpty()
                        logo?.run {
                            setVisibilityOr(View.GONE, isImageUrlValid)
                            if (isImageUrlValid && URLUtil.isValidUrl(imageUrl)) {
                                Glide.with(this)
                                    .load(imageUrl)
                                    .into(this)
                            }
                        }

                        // Hides the separator under the last row only; with 3 triggers, index 2
                        // gets no separator.
                        separator?.setVisibilityOr(View.GONE, triggers.size - 1 != index)
                    }
                }
                viewHolder.getLevelsDescriptionLayout()?.addView(rewardView)
            }
        } else {
            // This hide can be undone by the progress section below when a trigger carries
            // progress.
            viewHolder.getCurrentProgressLayout()?.setGone()
            viewHolder.getLevelsDescriptionLayout()?.setGone()
        }

        // current progress
        val triggerWithProgress = triggers.lastOrNull { it.progress != null }
        if (triggerWithProgress != null) {
            val progress = triggerWithProgress.progress
            viewHolder.getCurrentProgressLayout()?.setVisible()
            viewHolder.getCurrentLevelView()?.let {
                it.text = "${context.getString(R.string.mgn_rewards_offers_level_lbl)} ${triggerWithProgress.step ?: 1}"
            }

            // Missing threshold or value fall back to 0 and are still shown in the progress text
            // as achieved, then total.
            val totalMilestones = progress?.threshold ?: 0
            val achievedMilestones = progress?.value ?: 0

            viewHolder.getCurrentProgressValueView()?.let {
                it.text = String.format(
                    context.getString(R.string.mgn_format_my_progress), achievedMilestones, totalMilestones
                )
            }

            val progressActiveView: View? = viewHolder.getCurrentProgressView()
            // Both counts must be non-zero, which also keeps the division below from dividing by
            // zero.
            val hasProgress = totalMilestones != 0 && achievedMilestones != 0

            if (hasProgress) {
                // For example 3 achieved of 5 gives a ratio of 0.6, which becomes the horizontal
                // weight of the active bar.
                val ratio: Float = achievedMilestones.toFloat() / totalMilestones.toFloat()
                viewHolder.getCurrentProgressView()?.setVisible()
                progressActiveView?.let {
                    (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        horizontalWeight = ratio
                    }
                }
            } else {
                viewHolder.getCurrentProgressView()?.setGone()
            }
        } else {
            viewHolder.getCurrentProgressLayout()?.setGone()
        }

        // value (reward value)
        val rewardFromTrigger = triggers.lastOrNull()?.rewards?.firstOrNull()
        // Offer-level fields win over the last trigger's first reward, except the id, which
        // prefers the reward's id.
        val id = rewardFromTrigger?.id ?: offer.id
        // A reward value that is not numeric becomes null; for example, with no offer amount, a
        // reward value of "5.0" gives 5.0.
        val valueFromRewardTrigger = rewardFromTrigger?.value?.toDoubleOrNull()
        val discountValue = offer.amount ?: valueFromRewardTrigger
        val isAmount = offer.valueIsAmount ?: rewardFromTrigger?.valueIsAmount
        val discountDto = Discount(
            id = id,
            name = offer.name,
            description = offer.description,
            value = discountValue,
            valueIsAmount = isAmount,
            pointsValue = offer.pointsValue,
            discountItems = emptyList(),
            expireDate = offer.endDate,
            quantity = offer.quantity
        )
        val valueText = discountFormatter.formatDiscount(discountDto)
        viewHolder.getValueView()?.run {
            text = valueText
            // Shown only when the formatter returns text and there is at most one trigger, since
            // multiple triggers already show their values in rows.
            setVisibilityOr(View.GONE, valueText != null && triggers.size <= 1)
        }

        // disclaimer
        val disclaimer = offer.disclaimer
        viewHolder.getDisclaimerView()?.run {
            text = disclaimer
            // A null or empty disclaimer hides the view.
            setVisibilityOr(View.GONE, disclaimer?.isNotEmpty() == true)
        }
        // The disclaimer logo appears only for BrandOffer offers, whether or not disclaimer text
        // exists.
        viewHolder.getDisclaimerLogoView()?.setVisibilityOr(View.GONE, offer.offerDetailType == OfferDetailType.BrandOffer)

        // expire date
        viewHolder.getExpireDateView()?.run {
            val expireDate = offer.endDate
            val isExpireDate = expireDate != null
            // With no end date the view is hidden, so the text built below is not seen in that
            // case.
            setVisibilityOr(View.GONE, isExpireDate)
            text = "${context.getString(R.string.mgn_expires_on)} ${expireDate?.let { formatDate(localeSettings, it) }}"
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<Any>) {
        throw NullPointerException()
    }

    /**
     * Holds the inflated root and resolves each child the first time its getter is called, then
     * reuses it; the progress children are looked up inside the progress layout and are null when
     * that layout is absent.
     */
    class ViewHolder(val viewHolder: View) {
        private val titleIconView: ImageView by lazy { viewHolder.findViewById<ImageView>(R.id.title_icon) }
        private val titleView: TextView by lazy { viewHolder.findViewById<TextView>(R.id.title) }
        private val nameView: TextView by lazy { viewHolder.findViewById<TextView>(R.id.name) }
        private val descriptionView: TextView by lazy { viewHolder.findViewById<TextView>(R.id.description) }
        private val disclaimerView: TextView? by lazy { viewHolder.findViewById<TextView>(R.id.disclaimer) }
        private val disclaimerLogoView: ImageView? by lazy { viewHolder.findViewById<ImageView>(R.id.disclaimer_logo) }
        private val valueView: TextView? by lazy { viewHolder.findViewById<TextView>(R.id.brand_offer_value) }
        private val logoView: ImageView by lazy { viewHolder.findViewById<ImageView>(R.id.logo) }
        private val expireDateView: TextView? by lazy { viewHolder.findViewById<TextView>(R.id.expire_date) }

        private val currentProgressLayout: View? by lazy { viewHolder.findViewById<View>(R.id.current_progress_layout) }
        /**
         * Resolved through currentProgressLayout, so it is null whenever that container is
         * missing.
         */
        private val currentLevelView: TextView? by lazy { currentProgressLayout?.findViewById<TextView>(R.id.current_level) }
        private val currentProgressValueView: TextView? by lazy { currentProgressLayout?.findViewById<TextView>(R.id.current_progress_value) }
        /**
         * The same view that render resizes through its ConstraintLayout horizontal weight to draw
         * the progress bar.
         */
        private val currentProgressView: ImageView? by lazy { currentProgressLayout?.findViewById<ImageView>(R.id.bg_progress_active) }

        /**
         * The container that render clears and fills with one inflated row per trigger.
         */
        private val levelsDescriptionLayout: ViewGroup? by lazy { viewHolder.findViewById<ViewGroup>(R.id.levels_description_layout) }

        // Each private lazy property above has a JVM getter named like its function here, so these take other JVM names.
        @JvmName("titleIconViewOf")
        fun getTitleIconView() = titleIconView

        @JvmName("titleViewOf")
        fun getTitleView() = titleView

        @JvmName("nameViewOf")
        fun getNameView() = nameView

        @JvmName("descriptionViewOf")
        fun getDescriptionView() = descriptionView

        @JvmName("disclaimerViewOf")
        fun getDisclaimerView() = disclaimerView

        @JvmName("disclaimerLogoViewOf")
        fun getDisclaimerLogoView() = disclaimerLogoView

        @JvmName("valueViewOf")
        fun getValueView() = valueView

        @JvmName("logoViewOf")
        fun getLogoView() = logoView

        @JvmName("expireDateViewOf")
        fun getExpireDateView() = expireDateView

        @JvmName("currentProgressLayoutOf")
        fun getCurrentProgressLayout() = currentProgressLayout

        @JvmName("currentLevelViewOf")
        fun getCurrentLevelView() = currentLevelView

        @JvmName("currentProgressValueViewOf")
        fun getCurrentProgressValueView() = currentProgressValueView

        @JvmName("currentProgressViewOf")
        fun getCurrentProgressView() = currentProgressView

        @JvmName("levelsDescriptionLayoutOf")
        fun getLevelsDescriptionLayout() = levelsDescriptionLayout
    }
}
