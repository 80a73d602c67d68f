package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The variables every external tool gets, and the directories its executable is looked up in first.
 */
public final class ToolVariableProvider {

    ToolVariableProvider(Map<String, String> variables, @Nullable String searchPath) {
        this.variables = Map.copyOf(variables);
        this.searchPath = searchPath;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    /**
     * @return directories (separated as in PATH) put before the PATH, or null
     */
    @Nullable
    public String getSearchPath() {
        return searchPath;
    }

    private final Map<String, String> variables;
    @Nullable
    private final String searchPath;
}
