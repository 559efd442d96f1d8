package mappers

import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.PromotionReward
import com.lorlalin.shared.data.ui.Reward

/** An offer listed and applied as a discount: its id, texts, image, end date and quantity. */
fun Offer.toDiscount(): Discount = Discount(
    id = id,
    externalId = id.toString(),
    type = DiscountType.Promotion,
    name = name,
    description = description,
    imageUrl = imageUrl,
    expireDate = endDate,
    quantity = quantity
)

/** A loyalty reward as a discount: the reward's own discount (value, items) under the reward's id, texts and expiry. */
fun Reward.toDiscount(): Discount = (discount ?: Discount()).copy(
    externalId = externalId,
    type = DiscountType.Reward,
    name = ruleName ?: discount?.name.orEmpty(),
    description = ruleDescription ?: discount?.description.orEmpty(),
    imageUrl = imageUrl ?: discount?.imageUrl,
    expireDate = expireDate,
    quantity = quantity
)

/** A trigger's reward as the discount it gives: its value (sent as text), whether that is an amount, points and image. */
fun PromotionReward.toDiscount(): Discount = Discount(
    id = id,
    externalId = id?.toString(),
    name = label.orEmpty(),
    value = value?.toDoubleOrNull(),
    valueIsAmount = valueIsAmount,
    pointsValue = pointsValue,
    imageUrl = imageUrl,
    quantity = quantity
)
