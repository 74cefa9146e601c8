package com.ss.arison.westworld

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's own address, read from its network interfaces.
 */
object NetworkInfo {
    /**
     * The first non-loopback address (IPv4 or IPv6 as asked), or "" when there is none.
     */
    fun getIpAddress(useIPv4: Boolean): String {
        // A failure listing the interfaces, such as a SecurityException, is treated as having
        // none, so the result is "".
        val interfaces = try {
            NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()
        } catch (e: Exception) {
            emptyList<NetworkInterface>()
        }
        for (ni in interfaces) {
            for (address in ni.inetAddresses.toList()) {
                if (address.isLoopbackAddress) continue
                val isV4 = address is Inet4Address
                // Only the first address of the asked family counts. An IPv6 zone suffix is cut,
                // e.g. "fe80::1%wlan0" gives "fe80::1".
                if (useIPv4 == isV4) return address.hostAddress?.substringBefore('%') ?: ""
            }
        }
        return ""
    }
}
