/*
 * Static helpers that read device facts for trace data: build constants, screen size, MAC and IP
 * address, network type and SIM operator. Each helper catches its own exceptions and returns a
 * fallback value ("0", null, zeros or a label) instead of throwing. Network type also depends on
 * ViewTraceUtils reporting the network-state permission as granted. macAddress is computed once
 * when the class loads, by running getMacAddress.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {

    public final static String model = Build.MODEL;

    public final static String manufacturer = Build.MANUFACTURER;

    public final static String osVersion = Build.VERSION.RELEASE;

    public final static String macAddress = getMacAddress();


    /**
     * Returns {widthPixels, heightPixels}. If reading the display fails, the fresh DisplayMetrics
     * keeps its default zeros.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        size[0] = widthPixels;
        size[1] = heightPixels;
        return size;
    }

    /**
     * Finds the first non-loopback address without a colon (so not IPv6), looks up the interface
     * that owns it, and formats that interface's hardware address as uppercase hex pairs joined by
     * colons. Any failure, including finding no such address or an interface without a hardware
     * address, lands in the outer catch and returns null.
     */
    public static String getMacAddress() {
        String macAddress = null;
        try {
            InetAddress ip = null;
            Enumeration<NetworkInterface> en = null;
            try {
                en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface nif = en.nextElement();
                    Enumeration<InetAddress> inet = nif.getInetAddresses();
                    while (inet.hasMoreElements()) {
                        ip = inet.nextElement();
                        if (!ip.isLoopbackAddress()
                                && ip.getHostAddress().indexOf(":") == -1) {
                            break;
                        } else {
                            // Reset so that, after the inner loop, ip is non-null only when a
                            // matching address was found; the outer loop uses that to stop.
                            ip = null;
                        }
                    }

                    if (ip != null) {
                        break;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            NetworkInterface localNetworkInterface = NetworkInterface
                    .getByInetAddress(ip);
            byte[] arrayOfByte = localNetworkInterface.getHardwareAddress();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i2 = 0; i2 < arrayOfByte.length; i2++) {
                if (i2 != 0) {
                    stringBuffer.append(':');
                }
                String str = Integer.toHexString(arrayOfByte[i2] & 0xFF);
                // int 0 plus a String concatenates, which pads a single hex digit. For example,
                // byte 0x0A gives "a", then "0a", and after upper-casing "0A".
                stringBuffer.append(str.length() == 1 ? 0 + str : str);
            }
            macAddress = stringBuffer.toString().toUpperCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }


    /**
     * Reads the Wi-Fi connection's IPv4 address. Returns "0" when there is no Wi-Fi service or the
     * lookup throws.
     */
    public static String getIpAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "0";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return formatIp(ipAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Reads the int low byte first. For example, 0x0100A8C0 gives 192.168.0.1. Masking the top
     * byte with 0xFF keeps it positive even though >> carries the sign bit.
     */
    public static String formatIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }


    /**
     * Returns one of the NETWORK_TYPE_* labels. It reports UNKNOWN when there is no connectivity
     * service or no permission, and UNCONNECTED when there is no active network, the network is
     * not connected, or an exception occurs.
     */
    public static String getNetworkType(Context context) {
        String result = null;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityMgr == null) {
                return "NETWORK_TYPE_UNKNOWN";
            } else {
                if (!ViewTraceUtils.areAllPermissionsGranted(new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
                    return "NETWORK_TYPE_UNKNOWN";
                }
                NetworkInfo networkinfo = connectivityMgr.getActiveNetworkInfo();
                if (networkinfo == null) {
                    result = "NETWORK_TYPE_UNCONNECTED";
                } else {
                    if (networkinfo.isAvailable() && networkinfo.isConnected()) {
                        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //wifi
                            result = "NETWORK_TYPE_WIFI";
                        } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // Maps the mobile subtype to a generation label. Subtypes not listed
                            // here, including newer ones, give NETWORK_TYPE_UNKNOWN.
                            switch (networkinfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    //2G
                                    result = "NETWORK_TYPE_2G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    //3G
                                    result = "NETWORK_TYPE_3G";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    //4G
                                    result = "NETWORK_TYPE_4G";
                                    break;
                                default:
                                    result = "NETWORK_TYPE_UNKNOWN";
                            }
                        } else {
                            result = "NETWORK_TYPE_UNKNOWN";
                        }
                    } else {
                        result = "NETWORK_TYPE_UNCONNECTED";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "NETWORK_TYPE_UNCONNECTED";
        }

        return result;
    }

    /**
     * Maps the SIM operator code to a label. Four listed codes get names, any other non-empty code
     * returns an empty string, and an empty code or an exception (for example from a missing
     * telephony service) returns "None".
     */
    public static String getOperatorName(Context context) {
        String OperatorName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String IMSI = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(IMSI)) {
                return "None";
            }
            if (IMSI.equals("46000") || IMSI.equals("46002")) {
                OperatorName = "Mobile";
            } else if (IMSI.equals("46001")) {
                OperatorName = "Unicom";
            } else if (IMSI.equals("46003")) {
                OperatorName = "Telecom";
            }

            return OperatorName;
        } catch (Exception e) {
            e.printStackTrace();
            return "None";
        }

    }
}
