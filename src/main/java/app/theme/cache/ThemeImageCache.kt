/*
 * Maps a theme and drawable id to weakly held image vector entries, so an entry can be reclaimed
 * once nothing else references it.
 */
package app.theme.cache

import android.content.res.Resources
import androidx.compose.ui.graphics.vector.ImageVector
import com.lorlalin.orderon.R
import java.lang.ref.WeakReference

/**
 * Caches image vectors by theme and drawable resource.
 */
internal class ThemeImageCache {
    private val cache = HashMap<Key, WeakReference<ImageVectorEntry>>()

    data class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int
    )

    /**
     * Omitting id uses the bg_popular_item_list drawable.
     */
    data class Key(
        val theme: Resources.Theme,
        val id: Int = R.drawable.bg_popular_item_list
    )
}
