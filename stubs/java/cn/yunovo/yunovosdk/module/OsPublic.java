// Stand-in for the Yunovo OS SDK (cn.yunovo.yunovosdk.module.OsPublic). There is no Yunovo system here: the encoded
// serial number is read, as the host encodes it, from the system property "cn.yunovo.yunovosdk.encodeSN", and is null
// when the host does not set it.
package cn.yunovo.yunovosdk.module;

public class OsPublic {

    /** The key is the one the device's own encoder would use; the host's property already holds the encoded value. */
    public static String getEncodeSN(String key) {
        return System.getProperty("cn.yunovo.yunovosdk.encodeSN");
    }
}
