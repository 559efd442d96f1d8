package dietary

import com.lorlalin.shared.data.ui.ImageResource

/**
 * Gives the icons shown beside a menu item for its dietary badges and allergies, each paired with
 * the badge or allergy code it stands for.
 */
interface DietaryIconProvider {
    fun buildImageResources(badges: List<String>, allergies: List<String>): List<Pair<String, ImageResource>>
}
