/*
 * What each constructor field holds depends on the entry point that runs, so callers must pass
 * arguments in the order that path casts them; a wrong pairing fails with ClassCastException.
 * apply expects the open SQLiteDatabase as its argument and writes through it, while the size
 * check reads through the store's own database. Every row written for an event is linked by the id
 * that the events insert returns, so that insert must come before the payload chunks and the
 * metadata.
 */
package data.storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.data.ProgramSnapshot
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import io.realm.Realm
import io.realm.RealmList
import mappers.toRealmModel
import priority.PriorityMapper
import transport.EventInternal
import transport.TransportContext
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

/**
 * As a database function, [kind] 0 stores an event; any other kind runs a statement, hands the
 * cursor of a query to [CursorCallback] and deletes events with too many attempts.
 * As a Realm callback, it saves the payment card programs with an expiry of one day.
 */
class SqliteEventTask(
    val source: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int
) : EventStore.ViewAction, Realm.a_2 {

    /**
     * Expiry is the current time plus 24 hours in milliseconds. A null list stores a snapshot with
     * null programs and sets the cache to null. The Realm write runs before the cache update, so a
     * throwing insert leaves the cache unchanged.
     */
    override fun a() {
        @Suppress("UNCHECKED_CAST") val data = source as List<PaymentCardProgram>?
        val snapshot = first as Realm
        val cache = second as UserDataSource.PaymentCardProgramsCache
        val time = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
        val realmData = if (data == null) null else RealmList(*data.map { it.toRealmModel() }.toTypedArray())
        val entity = ProgramSnapshot(expiryTime = time, programs = realmData)
        snapshot.insertOrUpdate(entity)
        cache.programs = data
    }

    /**
     * Kind 0 yields the new event row id, or -1 when storage is full; every other kind yields
     * null.
     */
    override fun apply(p1: Any?): Any? = when (kind) {
        0 -> {
            val uploader = source as EventStore
            val event: EventInternal = first as EventInternal
            val transportContext = second as TransportContext
            val runnable = p1 as SQLiteDatabase

			// The size is page count times page size; for example, 250 pages of 4096 bytes give
			// 1,024,000 bytes.
			val pageCount =
				uploader.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val pageSize =
                    uploader.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong()
                val size = pageCount * pageSize

                val configuration: EventStoreConfig = uploader.config

                // At or above the limit, one dropped event is recorded with reason CACHE_FULL
                // under the event's transport name, and no rows are written.
                if (size >= configuration.getMaxStorageSize()) {
                    val l = 1L
                    uploader.recordDroppedEvents(
                        l,
                        LogEventDropped.Reason.CACHE_FULL,
                        event.getTransportName(),
                    )
                    -1L
                } else {
                    // Reuses the id of a matching transport context row if one exists. Otherwise a
                    // row is inserted with next_request_ms 0, plus Base64-encoded extras when
                    // present, and the row id returned by insert is used.
                    val contextId: Long =
                        EventStore.findId(runnable, transportContext) ?: run {
                            val values: ContentValues = ContentValues()
                            values.put("backend_name", transportContext.getBackendName())
                            values.put(
                                "priority",
                                PriorityMapper.toValue(transportContext.getPriority()),
                            )
                            values.put("next_request_ms", 0)
                            if (transportContext.getExtras() != null) {
                                values.put(
                                    "extras",
                                    Base64.encodeToString(
                                        transportContext.getExtras(),
                                        Base64.DEFAULT,
                                    ),
                                )
                            }
                            runnable.insert("transport_contexts", null, values)
                        }

                    val blobSizeLimit = configuration.getMaxBlobSize()
                    val payload = event.getEncodedPayload().bytes

                    // A payload exactly equal to the limit still counts as inline; larger payloads
                    // leave the payload column empty and go to event_payloads.
                    val inline = payload.size <= blobSizeLimit

                    val values: ContentValues = ContentValues()
                    values.put("context_id", contextId)
                    values.put(
                        "transport_name",
                        event.getTransportName(),
                    )
                    values.put(
                        "timestamp_ms",
                        event.getTimestampMs(),
                    )
                    values.put(
                        "uptime_ms",
                        event.getUptimeMs(),
                    )
                    values.put(
                        "payload_encoding",
                        event.getEncodedPayload().encoding.name,
                    )
                    values.put("code", event.getCode())
                    // Attempts start at 0; the other branch deletes events once this reaches 16.
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    values.put("payload", if (inline) payload else ByteArray(0))
                    val eventId =
                        runnable.insert("events", null, values)

                    if (!inline) {
                        // The chunk count rounds up. For example, 2500 bytes with a 1000-byte
                        // limit give 3 chunks covering bytes 0–1000, 1000–2000 and 2000–2500,
                        // numbered 1 to 3 in sequence_num.
                        val chunkHeads = ceil(payload.size.toDouble() / blobSizeLimit)
                            .toInt()
                        for (i in 1..chunkHeads) {
                            val start = (i - 1) * blobSizeLimit
                            val end: Int = min(start + blobSizeLimit, payload.size)
                            val chunk = Arrays.copyOfRange(payload, start, end)
                            val values2 = ContentValues()
                            values2.put("event_id", eventId)
                            values2.put("sequence_num", i)
                            values2.put("bytes", chunk)
                            runnable.insert("event_payloads", null, values2)
                        }
                    }

                    // Each metadata entry becomes one event_metadata row keyed by the new event
                    // id; an empty map adds no rows.
                    for ((key, value) in Collections.unmodifiableMap(event.getMetadata())) {
                        val contentValues = ContentValues()
                        contentValues.put("event_id", eventId)
                        contentValues.put("name", key)
                        contentValues.put("value", value)
                        runnable.insert("event_metadata", null, contentValues)
                    }
                    eventId
                }
        }
        else -> {
            val store = source as EventStore
            val createQuery = first as String
            val selectQuery = second as String
            val db = p1 as SQLiteDatabase

            // The create statement executes before the select is issued. The select's cursor then
            // goes to withCursor together with a CursorCallback built from the store and 1.
            db.compileStatement(createQuery).execute()

            EventStore.withCursor(
                db.rawQuery(
                    selectQuery,
					null
                ),
                CursorCallback(store, 1)
            )
            // This runs only after withCursor returns, so the purge of events with 16 or more
            // attempts follows the callback's handling of the cursor.
            db.compileStatement("DELETE FROM events WHERE num_attempts >= " + 16)
                .execute()
            null
        }
    }
}
