package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A variable a tool's arguments refer to as {@code ${key}}, e.g. {@code ${leftFile}}.
 */
public final class ToolVariable {

    public ToolVariable(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return how an argument template refers to the variable, e.g. {@code ${leftFile}}
     */
    public String getPlaceholder() {
        return "${" + key + "}";
    }

    /**
     * Sets the variable's value in a map of tool variables.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void put(@Nullable String value, Map variables) {
        variables.put(key, value);
    }

    @Override
    public String toString() {
        return label + " " + getPlaceholder();
    }

    private final String key;
    private final String label;
}
