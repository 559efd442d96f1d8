package app.basket

import android.content.Context
import app.logging.Logger
import com.lorlalin.shared.data.basket.persistence.SerializableBasket
import com.lorlalin.shared.util.SharedUtils
import java.io.File

/**
 * A persistent [BasketStore] implementation that uses the file system to store basket data
 * for each restaurant separately. This implementation leverages `SharedUtils.writeSerializable`
 * and `SharedUtils.readSerializable` utility functions to serialize and deserialize basket objects.
 *
 * @param context The application context required to access the private files directory of the app.
 */
class FileBasketStore<B: SerializableBasket>(context: Context) : BasketStore<B> { // Accept context directly

    // Get the base directory from the provided context
    private val dataDir: File = context.filesDir

    /**
     * Children are visited before their directory, so the emptied directory is deleted too; a
     * failed delete is ignored.
     */
    override fun clear() {
        val path = "busket_data"
        val dir = File(dataDir, path)
        if (dir.exists()) {
            dir.walkBottomUp().forEach { it.delete() }
        }
    }

    /**
     * Saves the given basket to a file using its restaurant ID as the filename.
     *
     * @param basket The [SerializableBasket] object to persist.
     */
    override fun save(basket: Basket2) {
        // Throws ClassCastException when the basket is not a SerializableBasket.
        val serializableBasket = basket as SerializableBasket
        val path: String = "busket_data"
        // One file per restaurant, e.g. restaurant 42 is stored as busket_restaurant_42. This must
        // match the name built in loadBasket.
        val fileName: String = "busket_restaurant_" + serializableBasket.restaurantId

        // Use the utility function to write the basket
        SharedUtils.writeSerializable(dataDir, path, fileName, serializableBasket)
    }

    /**
     * Loads a basket from a file based on its restaurant ID.
     *
     * @param restaurantId The ID of the restaurant whose basket should be loaded.
     * @return The loaded [SerializableBasket] object, or null if nothing was read or an error occurs during deserialization.
     */
    override fun loadBasket(restaurantId: Int): SerializableBasket? {
        // Any exception, including a failed cast, is logged and becomes null, so an unreadable
        // file looks like no basket. A null read passes the nullable cast.
        try {
            val path: String = "busket_data"
            // Same directory and file name as save. readSerializable takes the directory last,
            // unlike writeSerializable.
            val fileName = "busket_restaurant_$restaurantId"

            // Use the utility function to read the basket.
            // We must cast the result to the expected nullable SerializableBasket type.
            return SharedUtils.readSerializable(path, fileName, dataDir) as SerializableBasket?

        } catch (e: Exception) {
            Logger.forest.trees("Failed to restore saved basket", e)
            // Return null on failure
            return null
        }
    }
}
