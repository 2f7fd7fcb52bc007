// Stand-in for the Aptiv multi-display SDK's property change (aptiv.multidisplay.MultiDisplayPropertyValue).
package aptiv.multidisplay;

public class MultiDisplayPropertyValue {
    private int propertyId;
    private Object value;

    public int getPropertyId() {
        return propertyId;
    }

    public Object getValue() {
        return value;
    }
}
