package app.device

import android.content.Context
import android.os.Build

/**
 * An interface that provides details about the device
 */
interface DeviceInfoProvider {
    fun getAppVersion(context: Context): String
    fun getDeviceDescription(context: Context): String
    fun getSdkVersion(): Int

    /**
     * Default device info provider delegating to [DeviceInfo]
     */
    class Default : DeviceInfoProvider {
        val delegate: DeviceInfo = DeviceInfo

        /**
         * This reads Build directly instead of going through the delegate. It gives the same value
         * as DeviceInfo.getSdkVersion.
         */
        override fun getSdkVersion() = Build.VERSION.SDK_INT
        /**
         * The delegate is the DeviceInfo singleton, so every Default instance shares its checks.
         */
        override fun getAppVersion(context: Context): String = delegate.getAppVersion(context)
        override fun getDeviceDescription(context: Context): String = delegate.getDeviceDescription(context)
    }
}
