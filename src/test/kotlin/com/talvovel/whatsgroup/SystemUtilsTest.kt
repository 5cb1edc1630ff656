/*
 * Checks SystemUtils under Robolectric. The MAC address comes from the interface that the
 * wifi.interface property names and is formatted as upper-case hex pairs joined by colons, or is
 * empty for an unknown interface. The IMEI is empty without READ_PHONE_STATE. The first non-empty
 * IMEI is kept, so later calls return it even with a null context.
 */
package com.talvovel.whatsgroup

import android.Manifest
import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.talvovel.whatsgroup.util.SystemUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import java.net.NetworkInterface

@RunWith(RobolectricTestRunner::class)
class SystemUtilsTest {

    @Test
    fun macAddressOfTheWifiInterface() {
        // Takes the host's first interface with a non-empty hardware address, so the machine
        // running the test needs one.
        val nif = NetworkInterface.getNetworkInterfaces().toList().first { it.hardwareAddress?.isNotEmpty() == true }
        ShadowSystemProperties.override("wifi.interface", nif.name)
        // For example, the bytes 0x0a and 0xff give 0A:FF.
        assertEquals(nif.hardwareAddress.joinToString(":") { "%02X".format(it) }, SystemUtils.getMacAddress())

        ShadowSystemProperties.override("wifi.interface", "no-such-interface")
        assertEquals("", SystemUtils.getMacAddress())
    }

    @Test
    fun imeiNeedsPermissionAndIsCached() {
        val context: Application = RuntimeEnvironment.getApplication()
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setDeviceId("490154203237518")
        // The empty result without permission is not kept, since the next call after the grant
        // reads the device id.
        assertEquals("", SystemUtils.getIMEI(context))

        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals("490154203237518", SystemUtils.getIMEI(context))
        telephony.setDeviceId("000000000000000")
        // A changed device id still returns the first value, which shows it was cached.
        assertEquals("490154203237518", SystemUtils.getIMEI(context))
        assertEquals("490154203237518", SystemUtils.getIMEI(null))
    }
}
