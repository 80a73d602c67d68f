package norterex;

/** Reads switches given to the program as Java system properties ({@code -Dkey=value}). */
public final class SystemProperties {

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
