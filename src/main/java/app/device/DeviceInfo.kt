/*
 * Inspects the running Android device and reports the SDK level, the app version and a one-line
 * device description. isRooted runs staged checks that stop at the first positive result: su
 * packages or binaries, getprop values, a writable system mount, test-keys build tags, then a
 * which su probe and a magisk binary. isEmulator ORs together file-existence probes, two system
 * properties read by reflection, and Build model and fingerprint patterns. getDeviceDescription
 * combines both with monkey and debugger checks into a DeviceOperationMode and formats it with the
 * OS release and device name.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.lorlalin.shared.util.device.DeviceOperationMode
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import java.util.Scanner

/**
 * An object that implements DeviceInfoProvider and returns the device info
 */
object DeviceInfo : DeviceInfoProvider {

    /**
     * Each later stage is nested under the earlier stages' negative result, so the stages run in
     * the order shown and stop at the first one that reports root.
     */
    fun isRooted(context: Context): Boolean {
        var rooted = false

        val paths = RootChecks.suPaths

        // First stage: an entry in RootChecks.suPaths that getPackageInfo resolves, where
        // NameNotFoundException counts as absent, or an su binary found by RootChecks.hasBinary.
        if (RootChecks.suPaths.any {
            try {
                context.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        } || RootChecks.hasBinary("su")
        ) {
            rooted = true
        }

        // also check getprop outputs
        if (rooted == false) {
            // Second stage: a getprop line matches when it contains both a key and that key's
            // bracketed value, so "[ro.secure]: [0]" matches and "[ro.secure]: [1]" does not.
            val roProps: HashMap<String, String> = HashMap()
            roProps.put("ro.debuggable", "1")
            roProps.put("ro.secure", "0")

            var foundProp = false

            val lines =
                try {
                    val process = Runtime.getRuntime().exec("getprop") // only for Android
                    try {
                        // The \\A delimiter makes Scanner return the whole output as one token.
                        // Empty output makes next() throw NoSuchElementException, which is caught
                        // as null. Trailing empty lines are dropped.
                        process.inputStream?.let { Scanner(it).use { s -> s.useDelimiter("\\A").next().split("\n").dropLastWhile { it.isEmpty() }.toTypedArray() } }
                    } finally {
                        process.destroy()
                    }
                }  catch (e: IOException) {
                    null
                } catch (e: NoSuchElementException) {
                    null
                }


            if (lines != null && lines.isNotEmpty()) {
                for (line in lines) {
                    for (key in roProps.keys) {
                        if (line.contains(key) && line.contains(
                                "[" + roProps[key] + "]"
                            )
                        ) {
                            foundProp = true
                        }
                    }
                }
            }

           if (foundProp== false) {
                // check mount
                var isSystemMountedWithWritePermission: Boolean? =
                    try {
                        // Third stage: treats each line from RootChecks.readBuildProps as a
                        // space-separated mount entry. A null result counts as not writable, and
                        // any exception gives null, which also lets the next stage run.
                        var systemFound = false
                        val lines = RootChecks.readBuildProps()
                        if (lines == null) {
                            false
                        } else {
                            for (line in lines) {
                                // Lines with fewer fields than the version needs are skipped
                                // below, which keeps the fixed indexes in range.
                                val args =
                                    line.split(" ")
                                // Marshmallow or below needs at least 4 columns
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && args.size < 4) {
                                    continue
                                }
                                // Above Marshmallow 6 columns are needed
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && args.size < 6) {
                                    continue
                                }
                                var mountPoint: String
                                var mountOptions: String
                                // Above Marshmallow the mount point and options are in other columns
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    // For example, "/dev/block/dm-0 on /system type ext4
                                    // (ro,seclabel)" gives mount point "/system" and options
                                    // "ro,seclabel" once the parentheses are removed, so it has no
                                    // rw option and does not count.
                                    mountPoint = args[2]
                                    mountOptions = args[5]
                                } else {
                                    mountPoint = args[1]
                                    mountOptions = args[3]
                                }
                                for (pathToCheck in RootChecks.systemMountPaths) {
                                    if (mountPoint.equals(pathToCheck, ignoreCase = true)) {
                                        // Above Marshmallow the options are enclosed in parentheses
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                            mountOptions =
                                                mountOptions.replace("(", "")
                                                    .replace(")", "")
                                        }
                                        for (option in mountOptions.split(",".toRegex())
                                            .dropLastWhile { it.isEmpty() }.toTypedArray()) {
                                            if (option.equals("rw", ignoreCase = true)) {
                                                systemFound = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            systemFound
                        }
                    } catch (e: Exception) {
                        null
                    }

               if (isSystemMountedWithWritePermission != true) {
                   // Fourth stage: a build tagged test-keys counts as rooted at once; otherwise,
                   // including when TAGS is null, the which su probe and then a magisk binary
                   // decide.
                   val buildTags = Build.TAGS

                   if (buildTags ==null || buildTags!=null && !buildTags.contains("test-keys")) {
                       var isSuCommandAvailable: Boolean = false
                       var process: Process? = null
                       try {
                           process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                           val bufferedReader =
                               BufferedReader(InputStreamReader(process.inputStream))
                           // Any first line of output means which found su; no output, or any
                           // Throwable including a failed exec, leaves the flag false.
                           isSuCommandAvailable = bufferedReader.readLine() != null
                       } catch (e: Throwable) {
                           isSuCommandAvailable = false
                       } finally {
                           process?.destroy()
                       }
                       if (isSuCommandAvailable == false) {
                           if (RootChecks.hasBinary("magisk")) {
                               isSuCommandAvailable = true
                           }
                       }
                       if (isSuCommandAvailable == true) {
                           rooted = true
                       }
                   }
                  else { rooted = true}

               } else {
                   rooted = true
               }

            } else {
                rooted = true
            }
        }


        return rooted
    }

    /**
     * Checks are ORed with short-circuiting, so the file probes run before the reflective property
     * reads. The last two groups require fingerprint, product and model to share an sdk_gphone
     * prefix, and the first group also requires a user/release-keys suffix.
     */
    fun isEmulator(): Boolean {
        val pipes =  arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
        val pipes2 = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")
        val files2 = arrayOf(
            "ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc",
            "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"
        )
        val fstabVM: Array<String> = arrayOf("fstab.andy", "ueventd.andy.rc")
        val fstabN: Array<String> =  arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")

        return anyPathExists(pipes) ||
            anyPathExists(fstabVM) ||
            anyPathExists(fstabN) ||
            anyPathExists(files2) ||
            anyPathExists(pipes2) ||
                getSystemProperty("ro.kernel.qemu") == "1" ||
                getSystemProperty("ro.product.model") == "sdk" ||
                Build.MODEL.contains("Emulator", ignoreCase = true) ||
                (Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
                        Build.FINGERPRINT.endsWith(":user/release-keys") &&
                        Build.PRODUCT.startsWith("sdk_gphone_") &&
                        Build.MODEL.startsWith("sdk_gphone_")) ||
                        (Build.FINGERPRINT.startsWith("google/sdk_gphone64_") &&
                                Build.PRODUCT.startsWith("sdk_gphone64_") &&
                                Build.MODEL.startsWith("sdk_gphone64_"))
    }

    /**
     * Returns true at the first path that exists; an empty array gives false.
     */
    fun anyPathExists(paths: Array<String>): Boolean = paths.any { File(it).exists() }

    /**
     * Calls the static get(String) by reflection, so the receiver argument is ignored. Any
     * exception, or a non-String result, gives null, which matches none of the values isEmulator
     * compares against.
     */
    fun getSystemProperty(name: String): String? = try {
        val systemProperties = Class.forName("android.os.SystemProperties")
        systemProperties.getMethod("get", String::class.java).invoke(systemProperties, name) as? String
    } catch (e: Exception) {
        null
    }

    /**
     * Get the SDK version
     */
    override fun getSdkVersion() = android.os.Build.VERSION.SDK_INT

    /**
     * Get the App version
     */
    override fun getAppVersion(context: Context): String  {
        // This fallback is returned only when getPackageInfo throws NameNotFoundException, after
        // the stack trace is printed.
        var appVersion = "1.0"
        try {
           appVersion =  context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appVersion
    }
    /**
     * Get the device description
     */
    override fun getDeviceDescription(context: Context): String  {

        // Branches are tried in order, so the combined rooted-and-emulator case must stay first or
        // ROOTED would take it; monkey and debugger modes are reported only when neither check
        // fired.
        val mode = when {

            isRooted(context) && isEmulator() ->
                DeviceOperationMode.ROOTED_EMULATOR
            isRooted(context) ->
                DeviceOperationMode.ROOTED
            isEmulator() ->
                DeviceOperationMode.EMULATOR
            android.app.ActivityManager.isUserAMonkey() ->
                DeviceOperationMode.MONKEY_MODE;
            android.os.Debug.isDebuggerConnected() || android.os.Debug.waitingForDebugger() ->
                DeviceOperationMode.DEBUGGER_ATTACHED
            else ->
                DeviceOperationMode.VERIFIED
        }

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7", while a model that
        // already starts with the manufacturer is used alone; the prefix test is case-sensitive.
        val deviceName = if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }

        val osVersion = Build.VERSION.RELEASE

        // Produces Android/<mode status>/<OS release>/<device name>.
        return String.format(
            "Android/%s/%s/%s", mode.status, osVersion, deviceName
        )
    }

}
