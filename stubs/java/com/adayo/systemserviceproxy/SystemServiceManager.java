// Stand-in for the Adayo system service proxy (com.adayo.systemserviceproxy.SystemServiceManager). There is no Adayo
// system service here: a config item is read from the system property "com.adayo.systemserviceproxy.config.<id>"
// (for example ...config.4), and is null when the host does not set it.
package com.adayo.systemserviceproxy;

public class SystemServiceManager {
    private static final SystemServiceManager instance = new SystemServiceManager();

    public static SystemServiceManager getInstance() {
        return instance;
    }

    public String getSystemConfigInfo(byte id) {
        return System.getProperty("com.adayo.systemserviceproxy.config." + id);
    }
}
