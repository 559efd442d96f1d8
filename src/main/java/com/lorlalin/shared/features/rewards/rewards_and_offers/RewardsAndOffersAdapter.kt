/*
 * Shows a mixed list of rewards, offers, promo discounts, a gift card section and placeholder rows
 * in a RecyclerView. Each entry in items is a ViewType that carries an int code. getItemViewType
 * reads that code, onCreateViewHolder picks a layout and holder for it, and onBindViewHolder
 * branches on the holder's class. Reward, offer and promo rows share RewardItemViewHolder, whose
 * lazily looked-up views are all optional. Offers also build per-trigger level rows and a progress
 * bar, and the expanded or collapsed state is kept in the levels layout's tag. The gift card row
 * hosts a ScanAndPayFragment through fragmentManager, which must be set before that row binds.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.features.content.ContentContract
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.features.scan_and_pay.card_list.ScanAndPayFragment
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import mappers.toDiscount

/**
 * The context is used only to build the inflater. The two output lambdas receive events from
 * placeholder rows, and clickListener receives taps on reward and offer rows.
 */
internal class RewardsAndOffersAdapter(
		context: Context,
		private val numberFormatter: NumberFormatter,
		private val errorOutputListener: (ErrorView.Output) -> Unit,
		private val contentOutputListener: (NoContentView.NoContentOutput) -> Unit,
		clickListener: RewardClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Kept for bind-time click handlers, and also handed to each RewardItemViewHolder it creates.
	 */
	private val clickListener: RewardClickListener = clickListener
	private val inflater = LayoutInflater.from(context)
	/**
	 * Callers fill this list directly. Nothing in this class calls a notify method, so whoever
	 * changes the list must notify the adapter.
	 */
	val items = ArrayList<ViewType>()

	/**
	 * While this is null, a gift card row binds with no effect, because the ?. chain skips the
	 * whole transaction.
	 */
	var fragmentManager: FragmentManager? = null

	override fun getItemCount(): Int {
		return items.size
	}

	override fun getItemViewType(position: Int): Int {
		// A position past the end yields 0, which onCreateViewHolder's else branch turns into the
		// default reward layout.
		if (position >= itemCount) return 0
		return items[position].getViewType()
	}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is RewardItemViewHolder) {
			val viewHolder = holder.viewHolder
			val context = holder.context
			val dateFormatter = holder.dateFormatter

			val viewType = items[position]

			var name: String
			// Holders are recycled across item kinds, so each branch sets or hides every view it
			// could share with the others. For example, an offer may leave the expand icon
			// visible, and the reward branch hides it again.
			when (viewType) {
				is ViewType.RewardViewType -> {
					name = ""
					// This flag decides where the quantity appears. With quantity 3 and the flag
					// true, the name is formatted with the name and 3, and the quantity view is
					// gone. With the flag false, the name stays plain and the quantity view shows
					// "3". A quantity of 1 or less always gives the plain name and no quantity
					// view.
					val showQuantityAsText = holder.itemView.resources.getBoolean(R.bool.show_reward_offer_quantity_as_text)
					val reward = viewType.reward

					// The listener is reassigned on every bind so that a recycled row reports the
					// reward it now shows.
					viewHolder.itemView.setOnClickListener {
						clickListener.onRewardClick(reward)
					}

					viewHolder.title?.setVisible()
					viewHolder.titleIcon?.setVisible()
					viewHolder.title?.setText(context.getString(R.string.mgn_label_you_have_a_reward))

					viewHolder.currentProgressLayout?.setGone()
					viewHolder.levelsDescriptionLayout?.setGone()
					viewHolder.expandIcon?.setGone()

					// A reward with no discount gets an empty name, which hides the name view.
					name = reward.discount?.name ?: ""
					viewHolder.name?.apply {
						setVisibilityOr(View.GONE, name.isNotEmpty())
					}
					viewHolder.name?.apply {
						val quantity = reward.quantity
						text = if(showQuantityAsText && name.isNotEmpty() && quantity > 1) {
							holder.itemView.resources.getString(R.string.mgn_rewards_offers_name_quantity_format, name, quantity)
						} else name
					}

					viewHolder.quantity?.also { quantityView ->
						quantityView.setVisibilityOr(View.GONE, !showQuantityAsText && reward.quantity > 1)
						quantityView.text = reward.quantity.toString()
					}

					val description = reward.ruleDescription
					viewHolder.description?.also { view ->
						view.setVisibilityOr(View.GONE, !description.isNullOrBlank())
					}
					viewHolder.description?.text = description

					// A null or empty formatted value hides the value view, but the text is still
					// assigned.
					val secondaryValue = numberFormatter.formatDiscount(reward.discount)
					viewHolder.value?.also { view ->
						view.setVisibilityOr(View.GONE, !secondaryValue.isNullOrEmpty())
					}
					viewHolder.value?.text = secondaryValue

					// The text is the expiry label, a space and the formatted date. The view is
					// shown only when the reward has an expiry date.
					viewHolder.expireDate?.let { expireDateLayout ->
						val date = reward.expireDate
						expireDateLayout.setVisibilityOr(View.GONE, date != null)
						expireDateLayout.text = "${expireDateLayout.context.getString(R.string.mgn_expires_on)} ${date?.let { it.formatDateTime(dateFormatter) }}"
					}
				}
				is ViewType.OfferViewType -> {
					name = ""
					val showQuantityAsText = holder.itemView.resources.getBoolean(R.bool.show_reward_offer_quantity_as_text)
					val offer = viewType.offer

					viewHolder.itemView.setOnClickListener {
						clickListener.onOfferClick(offer)
					}

					viewHolder.titleIcon?.setGone()
					viewHolder.title?.setGone()

					name = offer.name
					viewHolder.name?.apply {
						setVisibilityOr(View.GONE, name.isNotEmpty())
					}

					viewHolder.name?.apply {
						val quantity = offer.quantity
						text = if(showQuantityAsText && name.isNotEmpty() && quantity > 1) {
							holder.itemView.resources.getString(R.string.mgn_rewards_offers_name_quantity_format, name, quantity)
						} else name
					}

					viewHolder.quantity?.also { quantityView ->
						quantityView.setVisibilityOr(View.GONE, !showQuantityAsText && offer.quantity > 1)
						quantityView.text = offer.quantity.toString()
					}

					val description = offer.description
					viewHolder.description?.also { view ->
						view.setVisibilityOr(View.GONE, !description.isNullOrBlank())
					}
					viewHolder.description?.apply {
						text = description
					}

					viewHolder.value?.also {
						// The offer is converted with toDiscount so the same formatter used for
						// rewards and promos can render it.
						val secondaryValue = numberFormatter.formatDiscount(offer.toDiscount())
						it.setVisibilityOr(View.GONE, !secondaryValue.isNullOrEmpty())
						it.text = secondaryValue}

					// Collapsing on every bind resets a recycled row that was left expanded by an
					// earlier item.
					holder.collapseLevelDescriptionLayout()

					val triggers = offer.triggers
					// The expand icon appears only with two or more triggers. With exactly one
					// trigger, the icon is hidden and the levels list stays collapsed.
					if (!triggers.isNullOrEmpty()) {
						if (triggers.size > 1) {
							viewHolder.expandIcon?.setVisible()
							viewHolder.expandIcon?.setOnClickListener {
								holder.expandCollapseLevelDescriptionLayout()
							}
						} else {
							viewHolder.expandIcon?.setGone()
						}

						// Old level rows are cleared first so that rebinding does not append
						// duplicates.
						viewHolder.levelsDescriptionLayout?.removeAllViews()

						triggers.forEach { trigger ->
							val triggerItem = LayoutInflater.from(context).inflate(R.layout.list_item_rewards_trigger_level, viewHolder.levelsDescriptionLayout, false)

							(triggerItem?.findViewById<TextView?>(R.id.level_value))?.apply {
								val lvl = context.getString(R.string.mgn_rewards_offers_level_lbl)
								// Elvis binds looser than plus, so this reads as step ?: 1. A
								// trigger with no step shows the level label followed by 1.
								text = "$lvl ${trigger.step ?: DEFAULT_INDEX + 1}"
							}

							(triggerItem?.findViewById<TextView?>(R.id.level_description))?.apply {
								// The level row shows the first reward's label, or empty text when
								// there are no rewards.
								val desc = trigger.rewards?.firstOrNull()?.label ?: ""
								text = desc
							}

							viewHolder.levelsDescriptionLayout?.addView(triggerItem)
						}

						// The last trigger with non-null progress counts as the current level. If
						// triggers at indexes 0 and 1 both have progress, index 1 is used. If none
						// has progress, the trailing elvis hides the progress layout.
						val currentTrigger = triggers.findLast { it.progress != null }

						currentTrigger?.let { trigger ->
							viewHolder.currentProgressLayout?.setVisible()

							viewHolder.currentLevel?.also {
								val lvl = context.getString(R.string.mgn_rewards_offers_level_lbl)
								it.text = "$lvl ${trigger.step ?: DEFAULT_INDEX + 1}"
							}

							val progress = trigger.progress
							// A missing threshold or value counts as 0, which later suppresses the
							// bar.
							val totalPunches = progress?.threshold ?: 0
							val currentProgress = progress?.value ?: 0

							viewHolder.currentProgressValue?.also {
								val progressText = context.getString(R.string.mgn_format_my_progress)
								// The format receives the value first and then the threshold, for
								// example 3 and 10.
								it.text = String.format(progressText, currentProgress, totalPunches)
							}

							val bgProgressActive: ImageView? = viewHolder.currentProgress
							// Both numbers must be nonzero. This hides an empty bar and also keeps
							// a zero threshold out of the division below.
							val hasProgress = totalPunches != 0 && currentProgress != 0
							bgProgressActive?.also {
								if (hasProgress) {
									it.setVisible()
								} else {
									it.setGone()
								}
							}
							if (hasProgress) {
								var ratio: Float
								bgProgressActive?.layoutParams?.let { lp ->
									if (lp is ConstraintLayout.LayoutParams) {
										lp.apply {
											// The bar's width is this fraction of its constraints,
											// for example 3 / 10 = 0.3 gives 30 percent. It is
											// applied only when the bar sits in a
											// ConstraintLayout.
											ratio = currentProgress.toFloat() / totalPunches
											matchConstraintPercentWidth = ratio
										}
									}
								}
							}
						} ?: viewHolder.currentProgressLayout?.setGone()
					} else { // no triggers, hide expand icon and current progress layout
						viewHolder.expandIcon?.setGone()
						viewHolder.currentProgressLayout?.setGone()
					}

					// Same pattern as the reward expiry, using the offer's end date.
					val offerEndDate = offer.endDate
					viewHolder.expireDate?.also {
						it.setVisibilityOr(View.GONE, offerEndDate != null)
						it.text = "${it.context.getString(R.string.mgn_expires_on)} ${offerEndDate?.let { it.formatDateTime(dateFormatter) }}"
					}
				}
				is ViewType.PromoViewType -> {
					// Promo rows never expand or show progress, so every offer-only view is hidden
					// for recycled holders.
					name = ""
					val showQuantityAsText = holder.itemView.resources.getBoolean(R.bool.show_reward_offer_quantity_as_text)

					viewHolder.expandIcon?.setGone()

					viewHolder.titleIcon?.setGone()
					viewHolder.title?.setGone()

					viewHolder.currentProgressLayout?.setGone()
					viewHolder.levelsDescriptionLayout?.setGone()

					val promo = viewType.promo

					name = promo.name
					viewHolder.name?.apply {
						setVisibilityOr(View.GONE, name.isNotEmpty())
					}

					viewHolder.name?.apply {
						val quantity = promo.quantity
						text = if(showQuantityAsText && name.isNotEmpty() && quantity > 1) {
							holder.itemView.resources.getString(R.string.mgn_rewards_offers_name_quantity_format, name, quantity)
						} else name
					}

					viewHolder.quantity?.also { quantityView ->
						quantityView.setVisibilityOr(View.GONE, !showQuantityAsText && promo.quantity > 1)
						quantityView.text = promo.quantity.toString()
					}

					val description = promo.description
					viewHolder.description?.also { view ->
						view.setVisibilityOr(View.GONE, !description.isNullOrBlank())
					}
					viewHolder.description?.text = description

					// The promo is already a Discount, so it is formatted directly.
					val secondaryValue = numberFormatter.formatDiscount(promo)
					viewHolder.value?.also { view ->
						view.setVisibilityOr(View.GONE, !secondaryValue.isNullOrEmpty())
					}
					viewHolder.value?.text = secondaryValue
				}
				else -> {}
			}
		} else if (holder is GiftCardViewHolder) {
			// The fixed tag lets a later bind find the fragment added earlier. That fragment is
			// shown again rather than added twice, but only when it is a BaseFragment.
			val existingFragment = fragmentManager?.findFragmentByTag(holder.fragmentTag) as? BaseFragment
			val isExisting = existingFragment != null
			val fragment: Fragment = existingFragment
					?: ScanAndPayFragment().apply {
						arguments = Bundle().apply {
							// A new fragment gets its flow data as a parcelable argument under
							// this key.
							putParcelable("extra_flow_data", ScanAndPayFragment.ScanAndPayFlowData.WrappedLayoutFlowData)
						}
					}

			// If a new fragment has no container in the layout, the transaction commits with
			// nothing in it.
			fragmentManager?.beginTransaction()?.apply {
				if (isExisting) show(fragment)
				else holder.fragmentContainer?.let { add(it.id, fragment, holder.fragmentTag) }
			}?.commit()
		} else if (holder is NoDataViewHolder) {
			// Only ErrorView and NoContentView placeholders forward their events. Any other
			// ContentContract, or a missing view, is left unwired.
			val view = holder.placeholderView
			if (view != null) {
				if (view is ErrorView) {
					view.setOutputListener { errorOutputListener(it) }
				} else if (view is NoContentView) {
					view.setOutputListener { contentOutputListener(it) }
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// The three NO_DATA-style codes and NO_OFFERS share NoDataViewHolder with different
		// layouts. OFFER_PUNCHCARD_PROMO (1003) and any unknown code fall to else, a
		// RewardItemViewHolder on the reward layout.
		return when (viewType) {
			REWARD_PUNCHCARD_INTERNAL -> RewardItemViewHolder(inflater.inflate(R.layout.list_item_reward, parent, false), clickListener)
			OFFER_PUNCHCARD_INTERNAL -> RewardItemViewHolder(inflater.inflate(R.layout.list_item_offer, parent, false), clickListener)
			GIFT_CARD -> GiftCardViewHolder(inflater.inflate(R.layout.list_item_rewards_with_card, parent, false))
			NO_DATA -> NoDataViewHolder(inflater.inflate(R.layout.list_item_no_rewards, parent, false))
			NO_DATA_WITH_GIFT_CARD -> NoDataViewHolder(inflater.inflate(R.layout.list_item_no_rewards_with_card, parent, false))
			NO_OFFERS -> NoDataViewHolder(inflater.inflate(R.layout.list_item_no_offers, parent, false))
			NO_DATA_WITH_RELOAD -> NoDataViewHolder(inflater.inflate(R.layout.list_item_no_rewards_reload, parent, false))
			else -> RewardItemViewHolder(inflater.inflate(R.layout.list_item_reward, parent, false), clickListener)
		}
	}

	/**
	 * Each subclass passes its code to the base and also overrides getViewType to return that same
	 * constructor value. The defaults supply the private codes, while NoDataViewType needs the
	 * caller to pass one of the public NO_* codes.
	 */
	sealed class ViewType(private val viewType: Int) {
		open fun getViewType(): Int = viewType

		data class GiftCardViewType(private val viewType: Int = GIFT_CARD) : ViewType(viewType) {
			override fun getViewType(): Int = viewType
		}

		data class NoDataViewType(private val viewType: Int) : ViewType(viewType) {
			override fun getViewType(): Int = viewType
		}

		data class OfferViewType(private val viewType: Int = OFFER_PUNCHCARD_INTERNAL, val offer: Offer) : ViewType(viewType) {
			override fun getViewType(): Int = viewType
		}

		data class PromoViewType(private val viewType: Int = OFFER_PUNCHCARD_PROMO, val promo: Discount) : ViewType(viewType) {
			override fun getViewType(): Int = viewType
		}

		data class RewardViewType(private val viewType: Int = REWARD_PUNCHCARD_INTERNAL, val reward: Reward) : ViewType(viewType) {
			override fun getViewType(): Int = viewType
		}
	}

	inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		/**
		 * This is null when the layout lacks the id or the view does not implement
		 * ContentContract.
		 */
		val placeholderView: ContentContract? = (itemView.findViewById<View>(R.id.view_placeholder)) as? ContentContract
	}

	inner class GiftCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val fragmentContainer: FragmentContainerView? = itemView.findViewById(R.id.fragment_container)
		/**
		 * Every gift card holder uses the same tag, so there is at most one tagged fragment for
		 * the fragment manager to find.
		 */
		val fragmentTag = "TYPE_GIFT_CARD"
	}

	private inner class RewardItemViewHolder(view: View, clickListener: RewardClickListener) : RecyclerView.ViewHolder(view) {
		val viewHolder = ViewHolder(view)
		val context: Context = view.context
		/**
		 * The date formatter is built once per holder and reused on every bind.
		 */
		val dateFormatter = context.getDateFormatter()

		/**
		 * These strings are stored in the levels layout's tag, which is how expanded versus
		 * collapsed is remembered between taps.
		 */
		private val expandedTag = "expanded"
		private val collapsedTag = "collapsed"

		/** Hides the level descriptions and resets the expand icon. */
		fun collapseLevelDescriptionLayout() {
			viewHolder.expandIcon?.setImageResource(R.drawable.ic_expand_black_24dp)
			viewHolder.levelsDescriptionLayout?.setGone()
			viewHolder.levelsDescriptionLayout?.apply {
				tag = collapsedTag
			}
		}

		/** Switches the level descriptions between expanded and collapsed. */
		fun expandCollapseLevelDescriptionLayout() {
			// Without a levels layout the toggle does nothing. Any tag other than expanded,
			// including null, counts as collapsed.
			val levelsLayout = viewHolder.levelsDescriptionLayout ?: return
			if (levelsLayout.tag == expandedTag) {
				collapseLevelDescriptionLayout()
			} else {
				levelsLayout.setVisible()
				levelsLayout.tag = expandedTag
			}
		}
	}

	/**
	 * Each lookup runs once, on first access, and yields null when the inflated layout lacks that
	 * id. The three progress views are searched only inside currentProgressLayout, so they are
	 * null whenever that layout is missing.
	 */
	internal class ViewHolder(val itemView: View) {
		val title: TextView? by lazy { itemView.findViewById<TextView>(R.id.title) }
		val name: TextView? by lazy { itemView.findViewById<TextView>(R.id.name) }
		val description: TextView? by lazy { itemView.findViewById<TextView>(R.id.description) }
		val titleIcon: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.title_icon) }
		val quantity: TextView? by lazy { itemView.findViewById<TextView>(R.id.quantity) }
		val expandIcon: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.icon_expand) }
		val currentProgressLayout: View? by lazy { itemView.findViewById<View>(R.id.current_progress_layout) }
		val currentLevel: TextView? by lazy { currentProgressLayout?.findViewById<TextView>(R.id.current_level) }
		val currentProgressValue: TextView? by lazy { currentProgressLayout?.findViewById<TextView>(R.id.current_progress_value) }
		val currentProgress: ImageView? by lazy { currentProgressLayout?.findViewById<ImageView>(R.id.bg_progress_active) }
		val levelsDescriptionLayout: ViewGroup? by lazy { itemView.findViewById<ViewGroup>(R.id.levels_description_layout) }
		val value: TextView? by lazy { itemView.findViewById<TextView>(R.id.value) }
		val expireDate: TextView? by lazy { itemView.findViewById<TextView>(R.id.expire_date) }
	}

	/**
	 * The adapter invokes this for taps on reward and offer rows only. Promo rows get no click
	 * handler in onBindViewHolder.
	 */
	interface RewardClickListener {
		fun onRewardClick(reward: Reward)
		fun onOfferClick(offer: Offer)
	}

	companion object {
		/**
		 * These codes route items to layouts. The NO_* codes are public so callers can build
		 * NoDataViewType entries.
		 */
		private const val REWARD_PUNCHCARD_INTERNAL = 1001
		private const val OFFER_PUNCHCARD_INTERNAL = 1002
		private const val OFFER_PUNCHCARD_PROMO = 1003
		private const val GIFT_CARD = 1004
		const val NO_DATA = 1005
		const val NO_DATA_WITH_GIFT_CARD = 1006
		const val NO_OFFERS = 1007
		const val NO_DATA_WITH_RELOAD = 1008

		/**
		 * This is used only as DEFAULT_INDEX + 1, giving level 1 for a trigger without a step.
		 */
		private const val DEFAULT_INDEX = 0
	}
}
