/*
 * Keeps the selected brand in a file in app storage and publishes it through a conflated broadcast
 * channel. The first call to currentBrand, made directly or when collection of currentBrandFlow
 * starts, reads and deserializes the file under the mutex, converts it and sends it to the
 * channel. Later calls wait for the channel's latest value instead. A save builds a SelectedBrand,
 * writes its SavedBrand form with Java serialization and then sends it. Clearing deletes the file
 * and sends null.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.lorlalin.shared.data.brands

import android.content.Context
import app.logging.Logger
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.DepthMessage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

interface CurrentBrandStorage {
    val currentBrandFlow: Flow<SelectedBrand?>

    suspend fun currentBrand(): SelectedBrand?

    suspend fun saveCurrentBrand(brand: Brand, cardProgramsObj: List<PaymentCardProgram>, tierMessages: List<DepthMessage>): SelectedBrand?

    suspend fun clear()

    class FileCurrentBrandStorage(context: Context, private val ioDispatcher: CoroutineDispatcher) : CurrentBrandStorage {
        private val brandFile = File(context.filesDir, "current_brand.jso")
        // Ensures the file is read at most once. Every later caller and collector reads the
        // channel's current value instead, waiting for it while the first read is still running.
        private val loadStarted: AtomicBoolean = AtomicBoolean(false)
        private val brandChannel = ConflatedBroadcastChannel<SelectedBrand?>()
        // Held by the first read and by each save from the file's read or write until the channel
        // has the brand, so that a read neither sees a half-written file nor sends what it read
        // after a brand saved meanwhile.
        private val fileLock = Mutex()

        // The first collector triggers loading the saved brand from disk.
        override val currentBrandFlow: Flow<SelectedBrand?>
            get() = brandChannel
                .openSubscription().consumeAsFlow()
                .onStart { currentBrand() }
                .flowOn(ioDispatcher)

        // Only the caller whose compareAndSet wins reads the file. Every other caller subscribes
        // and receives the latest value, suspending until the first send if the load is still
        // running.
        override suspend fun currentBrand(): SelectedBrand? =
            if (loadStarted.compareAndSet(false, true)) loadBrand() else brandChannel.openSubscription().consume { receive() }

        private suspend fun loadBrand(): SelectedBrand? {
            return try {
                fileLock.withLock {
                    // Null, meaning the file is missing or unreadable, is still sent, so that
                    // waiting subscribers are released with "no brand".
                    withContext(ioDispatcher) { loadSavedBrand() }
                        ?.toSelectedBrand()
                        .also { brandChannel.send(it) }
                }
            } catch (e: Exception) {
                Logger.e(e, "Failed to load selected brand")
                // Resetting the flag lets a later call retry the load rather than only waiting on
                // the channel.
                loadStarted.set(false)
                throw e
            }
        }

        private fun loadSavedBrand(): SavedBrand? {
            return if (brandFile.exists()) {
                try {
                    FileInputStream(brandFile).use { fileStream ->
                        ObjectInputStream(fileStream).use {
                            // A stored object of another type gives null through the safe cast.
                            // Read errors, such as a corrupt file or a class mismatch, are logged
                            // below and also give null, so a bad file acts like no saved brand.
                            it.readObject() as? SavedBrand
                        }
                    }
                } catch (e: Exception) {
                    Logger.w("Failed to load saved brand", e)
                    null
                }
            } else {
                null
            }
        }

        // The non-null return type narrows the interface's nullable one. A brand with no address
        // gets null coordinates.
        override suspend fun saveCurrentBrand(
            brand: Brand,
            cardProgramsObj: List<PaymentCardProgram>,
            tierMessages: List<DepthMessage>
        ): SelectedBrand {
            return SelectedBrand(
                brand.id,
                brand.name,
                brand.supportEmail,
                brand.address?.coordinates,
                brand.settings,
                brand.brandLocations,
                brand.hasRewards,
                brand.mobileOrderingFlag,
                cardProgramsObj,
                tierMessages)
                .also { saveBrand(it) }
        }

        // Null means clear, which deletes the file. The send happens inside the lock and only
        // after the write succeeds, so a concurrent first load either finishes before it and is
        // overwritten by this send, or runs after it and reads the new file.
        private suspend fun saveBrand(brand: SelectedBrand?) {
            try {
                fileLock.withLock {
                    withContext(ioDispatcher) {
                        if (brand != null) {
                            ObjectOutputStream(FileOutputStream(brandFile)).use {
                                it.writeObject(brand.toSavedBrand())
                            }
                        } else {
                            brandFile.delete()
                        }
                    }
                    brandChannel.send(brand)
                }
            } catch (e: Exception) {
                Logger.e(e, "Failed to save selected brand: %s", brand)
                // Because the send comes after the write, a failed write leaves the channel
                // unchanged, and the caller sees the exception.
                throw e
            }
        }

        override suspend fun clear() = saveBrand(null)
    }
}
