// Stand-in for the Aptiv multi-display SDK's property value types (aptiv.multidisplay.MultiDisplayDataType).
package aptiv.multidisplay;

public class MultiDisplayDataType {

    public static class TFClusterSetting {
        private int sequenceNO;
        private int result;

        public int getSequenceNO() {
            return sequenceNO;
        }

        public int getResult() {
            return result;
        }
    }

    public static class TFClusterSettingStatus {
        private int functionID;
        private int result;

        public int getFunctionID() {
            return functionID;
        }

        public int getResult() {
            return result;
        }
    }

    /** A request to the cluster display; with no display on this host it is never sent anywhere. */
    public static class TFClusterSettingRequest {
        public TFClusterSettingRequest(int value1, int value2, int value3) {
        }
    }
}
