package norterex;

/**
 * Reads switches given to the program as Java system properties ({@code -Dkey=value}).
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    /**
     * @return the property's value as a boolean, or the default when it is not set
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        final String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
