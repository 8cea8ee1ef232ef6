package app.location.cache;

/**
 * default invalid value when device can not get value
 */
public class DefaultValue {
    private static final int INVALID_VALUE = -1000;
    public String invalidValue;

    public DefaultValue() {
        this.invalidValue = String.valueOf(INVALID_VALUE);
    }

}
