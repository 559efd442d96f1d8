/*
 * Runs one deferred action picked by an integer code, applying it to a target object that the same
 * code decides the class of. run() switches on type and casts target to the class that branch
 * needs, so a code paired with the wrong target fails with ClassCastException. Most branches are
 * one UI call, a scheduling call or a profile write. Code 1 loads an emoji font on the calling
 * thread and reports the result through a callback guarded by the loader's lock. Code 4 finishes
 * building a performance transport, then moves its queued events onto its executor.
 */
package androidx.activity

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataListReader
import androidx.emoji2.text.MetadataRepo
import androidx.profileinstaller.ProfileInstaller
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.CallbackRunnable
import com.google.firebase.perf.BuildConfig
import com.google.firebase.perf.application.AppStateMonitor
import com.google.firebase.perf.config.ConfigResolver
import com.google.firebase.perf.config.ConfigurationConstants.LogSourceName
import com.google.firebase.perf.transport.FlgTransport
import com.google.firebase.perf.transport.RateLimiter
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.util.Rate
import com.google.firebase.perf.v1.AndroidApplicationInfo
import com.google.firebase.perf.v1.ApplicationInfo
import com.lorlalin.shared.features.checkout.dine_in.views.CheckoutEditableLoyaltyView
import com.lorlalin.shared.features.cpg.ScanItemAndPayFragment
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.list.view.StickyHeaderItemDecorator
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import dispatch.DispatchTask
import executors.TaskExecutor
import scheduling.ScheduledTask
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Runs one of several deferred actions on [target], selected by [type].
 */
public class DispatchRunnable(
    val type: Int,
    val target: Any
) : Runnable {

    /**
     * Finishes setting up the performance transport and hands queued events to its executor.
     */
    private fun initPerformance() {
        // Fields are filled in dependency order: appContext must be set before packageName and the
        // RateLimiter read it.
        val transportManager = target as TransportManager
        val firebaseApp = transportManager.firebaseApp
        transportManager.appContext = firebaseApp.applicationContext
        transportManager.packageName = transportManager.appContext.packageName
        transportManager.configResolver = ConfigResolver.getInstance()
        transportManager.rateLimiter = RateLimiter(
            transportManager.appContext,
            Rate(100L, 1L, TimeUnit.MINUTES)
        )
        transportManager.appStateMonitor = AppStateMonitor.getInstance()
        val configResolver = transportManager.configResolver
        val logSourceName: LogSourceName
        // Locking on the class object means concurrent callers create at most one shared
        // LogSourceName instance.
        synchronized(LogSourceName::class.java) {
            if (LogSourceName.a == null) {
                LogSourceName.a = LogSourceName()
            }
            logSourceName = LogSourceName.a
        }
        val logSource: String
        // Choosing the log source: a remote id found in the map with a non-null name wins and is
        // cached on the device. Otherwise the cached string is used, else "FIREPERF". For example,
        // the default -1 returned when the remote value is unset, if not a map key, falls through
        // to the cache.
        if (BuildConfig.ENFORCE_DEFAULT_LOG_SRC) {
            logSource = "FIREPERF"
        } else {
            val logSourceId: Long =
                configResolver.remoteConfigManager.getRemoteConfigValueOrDefault("fpr_log_source", -1L)
            val logSourceMap = LogSourceName.b
            if (logSourceMap.containsKey(logSourceId)) {
                val name = logSourceMap[logSourceId]
                if (name != null) {
                    configResolver.deviceCacheManager.setValue("com.google.firebase.perf.LogSourceName", name)
                    logSource = name
                } else {
                    val cached = configResolver.getDeviceCacheString(logSourceName)
                    logSource = if (cached.isAvailable) cached.get() else "FIREPERF"
                }
            } else {
                val cached = configResolver.getDeviceCacheString(logSourceName)
                logSource = if (cached.isAvailable) cached.get() else "FIREPERF"
            }
        }
        transportManager.flgTransport = FlgTransport(transportManager.flgTransportFactoryProvider, logSource)
        // Registers TransportManager.instance, held through a WeakReference, rather than the local
        // transportManager.
        transportManager.appStateMonitor.registerForAppState(WeakReference(TransportManager.instance))
        val applicationInfoBuilder = ApplicationInfo.newBuilder()
        transportManager.applicationInfoBuilder = applicationInfoBuilder
        val googleAppId = firebaseApp.options.applicationId
        // Protobuf-lite builders need copyOnWrite before their instance is mutated, so the message
        // being written is not one already handed out by an earlier build.
        applicationInfoBuilder.copyOnWrite()
        ApplicationInfo.x(applicationInfoBuilder.instance, googleAppId)
        val androidAppInfoBuilder = AndroidApplicationInfo.newBuilder()
        androidAppInfoBuilder.copyOnWrite()
        AndroidApplicationInfo.x(androidAppInfoBuilder.instance as AndroidApplicationInfo, transportManager.packageName)
        androidAppInfoBuilder.copyOnWrite()
        AndroidApplicationInfo.y(androidAppInfoBuilder.instance as AndroidApplicationInfo)
        val context: Context = transportManager.appContext
        // A missing package or a null versionName both become an empty string, so the field is
        // always set.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        androidAppInfoBuilder.copyOnWrite()
        AndroidApplicationInfo.z(androidAppInfoBuilder.instance as AndroidApplicationInfo, versionName)
        applicationInfoBuilder.copyOnWrite()
        // The Android info is attached only after its three setter calls, so the application info
        // holds the finished values.
        ApplicationInfo.B(applicationInfoBuilder.instance, androidAppInfoBuilder.p() as AndroidApplicationInfo)
        // The flag is set before the queue is drained. The loop runs until the queue is empty, and
        // skips a null poll result if the queue emptied between isEmpty and poll.
        transportManager.isTransportInitialized.set(true)
        while (true) {
            val pendingEventsQueue = transportManager.pendingEventsQueue
            if (pendingEventsQueue.isEmpty()) {
                return
            }
            val pendingEvent = pendingEventsQueue.poll()
            if (pendingEvent != null) {
                // Each queued event is wrapped in DispatchTask(3, ...) and runs on the transport's
                // executor, not on this thread.
                transportManager.executorService.execute(DispatchTask(3, transportManager, pendingEvent))
            }
        }
    }

    /**
     * Any type value not matched below, including negative ones, goes to the else branch and casts
     * target to StickyHeaderItemDecorator.
     */
    override fun run() {
        when (type) {
            0 -> (target as ComponentActivity).invalidateMenu()
            1 -> {
                val dispatcher = target as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                // The lock is released before the slow font fetch. A loader whose callback is null
                // returns without fetching.
                synchronized(dispatcher.mLock) {
                    if (dispatcher.mCallback == null) {
                        return
                    }
                }
                try {
                    val fontResult: FontsContractCompat.FontInfo = dispatcher.retrieveFontInfo()
                    val resultCode = fontResult.resultCode
                    if (resultCode == 2) {
                        synchronized(dispatcher.mLock) {
                        }
                    }
                    // Any non-zero result code, including 2, throws here. The outer catch turns it
                    // into an onFailed call.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    var emojiCompat: MetadataRepo? = null
                    try {
                        // Each beginSection is paired with an endSection in a finally block, so
                        // trace sections stay balanced when typeface or metadata creation throws.
                        TraceCompat.Api18Impl.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface =
                            TypefaceCompat.sTypefaceCompatImpl.b(dispatcher.mContext, arrayOf(fontResult), 0)

                        val buffer = TypefaceCompatUtil.e(dispatcher.mContext, fontResult.uri)
                        // A null typeface or buffer is reported as a failure, so onLoaded never
                        // receives a repo built from missing data.
                        if (typeface == null || buffer == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceCompat.Api18Impl.beginSection("EmojiCompat.MetadataRepo.create")
                            emojiCompat = MetadataRepo(
                                typeface,
                                MetadataListReader.read(buffer)
                            )
                        } finally {
                            TraceCompat.Api18Impl.endSection()
                        }
                    } finally {
                        TraceCompat.Api18Impl.endSection()
                    }
                    // The callback is read again under the lock because it may have changed during
                    // loading. cleanUp runs after both success and failure.
                    synchronized(dispatcher.mLock) {
                        dispatcher.mCallback?.onLoaded(emojiCompat)
                    }
                    dispatcher.cleanUp()
                } catch (t: Throwable) {
                    synchronized(dispatcher.mLock) {
                        dispatcher.mCallback?.onFailed(t)
                    }
                    dispatcher.cleanUp()
                }
            }
            // Writes the profile for the given Context, with a new TaskExecutor(1), the empty
            // diagnostics object and false as the last argument.
            2 -> ProfileInstaller.writeProfile(
                target as Context,
                TaskExecutor(1),
                ProfileInstaller.EMPTY_DIAGNOSTICS,
                false
            )
            3 -> {
                val dispatcher = target as ScheduledTask
                // Hands the task to its own scheduler wrapped as CallbackRunnable(2, ...).
                dispatcher.scheduler.schedule(CallbackRunnable(2, dispatcher))
            }
            4 -> initPerformance()
            5 -> {
                val view = target as CheckoutEditableLoyaltyView
                // Both views are nullable. A null one is skipped, and the other still changes
                // visibility.
                view.redeemPointsErrorAmount.also { it?.setGone() }
                view.redeemPointsAvailableAmount.also { it?.setVisible() }
            }
            7 -> {
                val view = target as ScanItemAndPayFragment
                view.manualCodeDialog.show(
                    view.parentFragmentManager,
                    "MANUAL_DIALOG_TAG"
                )
            }
            8 -> {
                val view = target as MenuItemModificationViewImpl
                val recyclerView = view.modificationRecyclerView
                val scrollView = view.modificationScrollView
                // Takes the index just before the first special-instruction item. If that item is
                // at index 4, position is 3. If it is at index 0 or absent, position becomes -1 or
                // -2, and nothing scrolls.
                val position = view.adapter.currentList.indexOfFirst {
                    it is BaseItemModificationListAdapter.ListItem.SpecialInstructionItem
                } - 1
                if (position >= 0) {
                    // Arguments are offsets from the current scroll position: x goes back to 0,
                    // and y targets the child's top in scroll-view space. For example, child y
                    // 120, recycler y 300 and scrollY 100 give 320.
                    scrollView.m(
                        0 - scrollView.scrollX,
                        (recyclerView.getChildAt(position).y + recyclerView.y).toInt() - scrollView.scrollY,
                        false
                    )
                }
            }
            else -> (target as StickyHeaderItemDecorator).updateCurrentHeader()
        }
    }
}
