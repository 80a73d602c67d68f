package norterex;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The configured diff tools in their order, the built-in compare last, matching every file.
 */
@RequiredArgsConstructor
public final class DiffToolRegistry implements DiffToolSettings {
    private final List<DiffTool> tools;
    @Getter
    private final boolean askForTool;

    public DiffTool getDiffTool(String path) {
        return getDiffTools(path).getFirst();
    }

    public List<DiffTool> getDiffTools(String path) {
        return tools.stream().filter(tool -> ToolSettings.matches(tool.getPatterns(), path, true)).toList();
    }
}
