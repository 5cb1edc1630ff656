/*
 * Reads two device identifiers: the MAC address of the network interface named by the
 * wifi.interface property (wlan0 by default), and the IMEI from TelephonyManager. getIMEI caches
 * the IMEI in companion fields and returns the cached value on later calls, but repeats the lookup
 * while the value is still empty. Both lookups return an empty string instead of throwing.
 */
package com.talvovel.whatsgroup.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.util.Log
import java.net.NetworkInterface

class SystemUtils {
    companion object{
        @SuppressLint("HardwareIds")
        @Suppress("DEPRECATION")
        fun getMacAddress(): String {
            try {
                val en = NetworkInterface.getNetworkInterfaces() ?: return ""

                // Interface names are compared with this name ignoring case, and interfaces
                // without a hardware address are skipped.
                val wifi_iface = PropertyUtils.get("wifi.interface", "wlan0")
                while (en.hasMoreElements()) {
                    val nif = en.nextElement()
                    val mac = nif.hardwareAddress

                    if (mac == null || mac.isEmpty()) {
                        continue
                    } else {
                        if (wifi_iface.equals(nif.name, ignoreCase = true)) {
                            val sb = StringBuilder()
                            for (b in mac) {
                                // Each byte becomes two uppercase hex digits and a colon, so six
                                // bytes give AA:BB:CC:DD:EE:FF once the trailing colon is removed
                                // below.
                                sb.append(String.format("%02X:", b))
                            }
                            if (sb.isNotEmpty()) {
                                sb.deleteCharAt(sb.length - 1)
                            }
                            val macAddressStr = sb.toString()
                            Log.d("mac", "interfaceName=" + nif.name + ", mac=" + macAddressStr)
                            if (!macAddressStr.isNullOrEmpty()) {
                                return macAddressStr
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return ""
        }



        /**
         * 获取设备的IMEI
         */
        private var sIMEI = "" //设备的IMEI
        private var sHasInitIMEI = false

        fun getIMEI(context: Context?): String {
            // A null context returns whatever is cached, which is empty before the first
            // successful read.
            if (sHasInitIMEI || context == null) {
                return sIMEI
            }
            sIMEI = getIMEIInner(context)
            // The flag is set only for a non-empty result, so a failed or denied read is retried
            // on the next call.
            sIMEI = if (sIMEI.isEmpty()) "" else {
                sHasInitIMEI = true
                sIMEI
            }
            return sIMEI
        }

        @SuppressLint("HardwareIds")
        fun getIMEIInner(context: Context): String {
            var imei = ""
            try {
                val tm =
                    context.getSystemService(Service.TELEPHONY_SERVICE) as TelephonyManager
                // If READ_PHONE_STATE is not granted, or the lookup throws, the result stays
                // empty.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    imei = tm.deviceId
                }
            } catch (e: Exception) {
            }
            return imei
        }
    }
}
