// Stand-in for the DSV platform adapter's car info (dsv.platformadapter.app.SvCarInfo). There is no DSV platform
// here: the values are read from the system properties "dsv.platformadapter.exportSerialNumber" and
// "dsv.platformadapter.vin", and are null when the host does not set them.
package dsv.platformadapter.app;

public class SvCarInfo {

    public static String getExportSerialNumber() {
        return System.getProperty("dsv.platformadapter.exportSerialNumber");
    }

    public static String getVIN() {
        return System.getProperty("dsv.platformadapter.vin");
    }
}
