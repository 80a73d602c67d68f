package norterex;

import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A variable a tool's arguments refer to as {@code ${key}}, e.g. {@code ${leftFile}}.
 */
@RequiredArgsConstructor
public final class ToolVariable {
    @Getter
    private final String key;
    @Getter
    private final String label;

    public String getPlaceholder() {
        return "${" + key + "}";
    }

    @SuppressWarnings("unchecked")
    public void put(String value, Map variables) {
        variables.put(key, value);
    }
}
