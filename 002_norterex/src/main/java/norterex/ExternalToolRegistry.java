package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The configured external tools in their order, and the variables they all get.
 */
public final class ExternalToolRegistry {

    ExternalToolRegistry(List<ExternalTool> tools, ToolVariableProvider variableProvider) {
        this.tools = List.copyOf(tools);
        this.variableProvider = variableProvider;
    }

    /**
     * @param name the file's or folder's name
     * @param isFile whether it is a file (else a folder)
     * @return the first tool whose pattern matches, or null
     */
    @Nullable
    public ExternalTool findTool(String name, boolean isFile) {
        return tools.stream().filter(tool -> ToolSettings.matches(tool.getPatterns(), name, isFile)).findFirst().orElse(null);
    }

    /**
     * @return the tool of that name, or null
     */
    @Nullable
    public ExternalTool getTool(String name) {
        return tools.stream().filter(tool -> tool.getName().equals(name)).findFirst().orElse(null);
    }

    public ToolVariableProvider getVariableProvider() {
        return variableProvider;
    }

    private final List<ExternalTool> tools;
    private final ToolVariableProvider variableProvider;
}
