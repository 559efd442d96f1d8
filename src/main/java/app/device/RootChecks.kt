package app.device

import java.io.File

/**
 * The packages, binaries and mount points that [DeviceInfo.isRooted] probes.
 */
object RootChecks {
    /** Packages of the common root managers. */
    val suPaths = listOf(
        "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
        "com.topjohnwu.magisk"
    )
    val binaryPaths = listOf(
        "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/data/local/xbin/",
        "/data/local/bin/", "/system/sd/xbin/", "/data/local/"
    )
    val systemMountPaths = listOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

    fun hasBinary(name: String): Boolean = binaryPaths.any { File(it + name).exists() }

    /** The lines of the "mount" command's output. */
    fun readBuildProps(): List<String>? {
        val process = Runtime.getRuntime().exec("mount")
        try {
            return process.inputStream?.bufferedReader()?.use { it.readLines() }
        } finally {
            process.destroy()
        }
    }
}
