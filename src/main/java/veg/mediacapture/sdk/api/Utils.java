package veg.mediacapture.sdk.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Network helpers of the SDK.
 */
public class Utils
{
    /**
     * The first non-loopback address of this device, used to build the RTSP server's
     * "rtsp://address:port/ch0" URL. With useIPv4 only IPv4 addresses count; otherwise only IPv6
     * ones, written without their zone suffix. Returns "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4)
    {
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // NetworkInterface.getNetworkInterfaces returns null when the machine has no
            // interfaces.
            if (interfaces == null)
                return "";
            for (NetworkInterface networkInterface : Collections.list(interfaces))
            {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (address.isLoopbackAddress())
                        continue;
                    boolean isIPv4 = address instanceof Inet4Address;
                    // The first match wins, in the order interfaces and their addresses are
                    // listed.
                    if (useIPv4 && isIPv4)
                        return address.getHostAddress();
                    if (!useIPv4 && !isIPv4)
                    {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // E.g. "fe80::1%wlan0" becomes "fe80::1".
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e)
        {
        }
        // Reached when no address matches and also when listing the interfaces fails.
        return "";
    }
}
