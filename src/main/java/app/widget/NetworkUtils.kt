package app.widget

import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {

    /**
     * The first non-loopback address of the device's interfaces, IPv4 or IPv6 as asked (IPv6
     * without its "%scope" suffix); "" when there is none.
     */
    fun getIpAddress(ipv4: Boolean): String {
        try {
            for (nif in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
                for (address in nif.inetAddresses.toList()) {
                    if (address.isLoopbackAddress || (address is Inet4Address) != ipv4) continue
                    return address.hostAddress?.substringBefore('%') ?: continue
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
