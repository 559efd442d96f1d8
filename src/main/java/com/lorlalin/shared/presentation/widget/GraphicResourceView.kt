/*
 * Turns a graphic selector, either a named type or a raw or drawable resource id, into a
 * GraphicResource and shows it through the Lottie view. Construction reads the type and id from
 * styled attributes and calls loadResource. Both loadResource and setCustomResource go through
 * resolveResource and then setResource. setResource records currentResource and skips re-applying
 * a resource equal to it. The GraphicResource subtypes are Parcelable, so a resolved value can be
 * written to and read back from a Parcel.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.lorlalin.shared.features.checkout.dialogs.ResultKt
import app.logging.Logger

/**
 * A [LottieAnimationView] that shows a graphic chosen by [GraphicResourceType]. For a named type a raw Lottie
 * animation called `mgn_graphic_<name>` is preferred and a drawable of the same name is the fallback;
 * [GraphicResourceType.CUSTOM_RESOURCE] uses the given raw or drawable resource id directly.
 */
class GraphicResourceView(
    context: Context,
    attrs: AttributeSet?
) : LottieAnimationView(context, attrs, 0) {

    /**
     * id is the value matched against the type attribute by fromId. resourceName is appended to
     * mgn_graphic_ to build lookup names. It is empty for CUSTOM_RESOURCE, which resolves by
     * resource id instead.
     */
    enum class GraphicResourceType(val id: Int, val resourceName: String = "") {
        CUSTOM_RESOURCE(0),
        PAYMENT_METHODS(1, "payment_methods"),
        REFER_A_FRIEND(2, "refer_a_friend"),
        FAVORITE_ITEMS(3, "favorite_items"),
        USER_PROFILE(4, "user_profile"),
        ORDER_HISTORY(5, "order_history"),
        CURBSIDE_PICKUP(6, "curbside_pickup"),
        CAMERA(7, "camera"),
        NO_DELIVERY(8, "no_delivery"),
        NO_DELIVERY_TIME_SLOTS(9, "no_delivery_time_slots"),
        LOCATIONS(10, "locations"),
        FAQ(11, "faq"),
        CONTACT_US(12, "contact_us"),
        CUSTOMER_CARDS(13, "customer_cards"),
        NO_CARDS(14, "no_cards"),
        NO_REWARDS(15, "no_rewards"),
        NO_OFFERS(16, "no_offers"),
        BEACONS(17, "beacons"),
        NO_MENU_LIST(18, "no_menu_list"),
        INBOX_LIST(19, "inbox_list"),
        CONTEST_WIN(20, "contest_win"),
        CONTEST_LOSE(21, "contest_lose"),
        REDEEM_LEVELS(22, "redeem_levels"),
        SEND_GIFT_CARD(23, "send_gift_card"),
        GRAB_AND_GO(24, "grab_and_go");

        companion object {
            fun fromId(id: Int): GraphicResourceType {
                // Any id that matches no entry, such as a value outside 0..24, falls back to
                // CUSTOM_RESOURCE, so the resource id is then used directly.
                return values().find { it.id == id } ?: CUSTOM_RESOURCE
            }
        }
    }

    /**
     * The resolved graphic: a Lottie animation, a drawable, or nothing.
     */
    sealed class GraphicResource : Parcelable {
        /**
         * Singleton for having no graphic. setResource clears the image when given it.
         */
        object EmptyResource : GraphicResource() {
            @JvmField
            val CREATOR: Parcelable.Creator<EmptyResource> = object : Parcelable.Creator<EmptyResource> {
                override fun createFromParcel(parcel: Parcel): EmptyResource {
                    // Consumes the single int that writeToParcel writes, so reading stays aligned
                    // with writing.
                    parcel.readInt()
                    return EmptyResource
                }

                override fun newArray(size: Int): Array<EmptyResource?> {
                    return arrayOfNulls(size)
                }
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            override fun describeContents(): Int = 0
        }

        data class DrawableResource(val resId: Int) : GraphicResource() {
            /**
             * Naming the companion CREATOR provides the static CREATOR field that Parcelable
             * needs. The parcel holds only resId.
             */
            companion object CREATOR : Parcelable.Creator<DrawableResource> {
                override fun createFromParcel(parcel: Parcel): DrawableResource {
                    return DrawableResource(parcel.readInt())
                }

                override fun newArray(size: Int): Array<DrawableResource?> {
                    return arrayOfNulls(size)
                }
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(resId)
            }

            override fun describeContents(): Int = 0
        }

        data class LottieResource(val resId: Int) : GraphicResource() {
            companion object CREATOR : Parcelable.Creator<LottieResource> {
                override fun createFromParcel(parcel: Parcel): LottieResource {
                    return LottieResource(parcel.readInt())
                }

                override fun newArray(size: Int): Array<LottieResource?> {
                    return arrayOfNulls(size)
                }
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(resId)
            }

            override fun describeContents(): Int = 0
        }
    }

    /**
     * Stays null until the first setResource call, so that first call always applies its resource.
     */
    private var currentResource: GraphicResource? = null

    init {
        val a = context.obtainStyledAttributes(attrs, ResultKt.graphicResourceViewAttrs, 0, 0)
        try {
            // In the styleable array, index 1 holds the type and index 0 the resource id. Both
            // default to 0.
            val type = a.getInt(1, 0)
            val resId = a.getResourceId(0, 0)

            // When neither attribute is set, nothing is loaded and currentResource stays null.
            if (type != 0 || resId != 0)
                loadResource(GraphicResourceType.fromId(type), resId)
        } catch (error: Error) {
            // An Error thrown while resolving or applying the resource is logged, and the view is
            // cleared to EmptyResource.
            Logger.e(error, "GraphicResourceView: failed to load resource")
            setResource(GraphicResource.EmptyResource)
        } finally {
            // Runs on every path, including after a caught error.
            a.recycle()
        }
    }

    /**
     * For CUSTOM_RESOURCE, id 0 gives EmptyResource. Otherwise the resource's type name decides:
     * raw gives a Lottie resource, drawable gives a drawable, and anything else is empty. For a
     * named type, FAQ for example, the lookup tries raw mgn_graphic_faq, then drawable
     * mgn_graphic_faq, then falls back to EmptyResource.
     */
    private fun resolveResource(type: GraphicResourceType, id: Int): GraphicResource {
        return if (type == GraphicResourceType.CUSTOM_RESOURCE) {
            if (id == 0) return GraphicResource.EmptyResource
            when (resources.getResourceTypeName(id)) {
                "raw" -> GraphicResource.LottieResource(id)
                "drawable" -> GraphicResource.DrawableResource(id)
                else -> GraphicResource.EmptyResource
            }
        } else {
            val resource = "mgn_graphic_" + type.resourceName
            // getIdentifier returns 0 when the app package has no resource of that name and type.
            val resWrapper = resources.getIdentifier(resource, "raw", context.packageName)
            if (resWrapper != 0) {
                // An empty raw file is not used as an animation; the drawable fallback is tried instead.
                val isLottie = resources.openRawResource(resWrapper).use { it.available() > 0 }
                if (isLottie) return GraphicResource.LottieResource(resWrapper)
            }
            val resId = resources.getIdentifier(resource, "drawable", context.packageName)
            if (resId != 0) return GraphicResource.DrawableResource(resId)
            GraphicResource.EmptyResource
        }
    }

    fun loadResource(type: GraphicResourceType, id: Int) {
        setResource(resolveResource(type, id))
    }

    /**
     * Same as loadResource with CUSTOM_RESOURCE. Passing 0 resolves to EmptyResource and clears
     * the view.
     */
    fun setCustomResource(id: Int) {
        setResource(resolveResource(GraphicResourceType.CUSTOM_RESOURCE, id))
    }

    fun setResource(resource: GraphicResource) {
        // The data classes compare by resId and EmptyResource is a singleton, so an equal value
        // returns early without reloading the view.
        if (currentResource == resource) return
        when (resource) {
            is GraphicResource.LottieResource -> setAnimation(resource.resId)
            is GraphicResource.DrawableResource -> setImageResource(resource.resId)
            is GraphicResource.EmptyResource -> setImageDrawable(null)
        }
        // Recorded only after the view has been updated.
        currentResource = resource
    }

    companion object {
        const val UNSET = 0
    }
}
