package app.platform.sdk

import platform.BasePlatform

/**
 * Reads [android.os.Build.VERSION.SDK_INT] through reflection, without a static reference
 * to android.os.Build. The value is null when it cannot be read or is not positive.
 */
class AndroidSdkInfo : BasePlatform() {

    object SdkVersionHolder {

        @JvmField
        val sdkInt: Int? =
            run {
                try {
                    val versionClass = Class.forName("android.os.Build\$VERSION")
                    val field = versionClass.getField("SDK_INT")
                    val v = field.get(null)
                    (v as? Int)
                } catch (_: Throwable) {
                    null
                }
            }.takeIf { it != null && it > 0 }
    }
}
