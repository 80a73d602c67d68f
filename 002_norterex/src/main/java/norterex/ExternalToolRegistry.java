/*
 * Looks up configured external tools in list order, by exact name or by the first tool whose
 * patterns match a file or folder name, and holds the variable provider the tools use.
 */
package norterex;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.jetbrains.annotations.Nullable;

/**
 * The configured external tools in their order, and the variables they all get.
 */
@RequiredArgsConstructor
public final class ExternalToolRegistry {
    private final List<ExternalTool> tools;
    @Getter
    private final ToolVariableProvider variableProvider;

    /**
     * List order decides which tool wins when several match; null comes back when none does.
     */
    public @Nullable ExternalTool findTool(String name, boolean isFile) {
        return tools.stream().filter(tool -> ToolSettings.matches(tool.getPatterns(), name, isFile)).findFirst().orElse(null);
    }

    public @Nullable ExternalTool getTool(String name) {
        return tools.stream().filter(tool -> tool.getName().equals(name)).findFirst().orElse(null);
    }
}
