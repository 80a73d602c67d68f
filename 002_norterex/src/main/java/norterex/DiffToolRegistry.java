package norterex;

import java.util.List;

/**
 * The configured diff tools in their order, the built-in compare last, matching every file.
 */
public final class DiffToolRegistry implements DiffToolSettings {

    DiffToolRegistry(List<DiffTool> tools, boolean askForTool) {
        this.tools = List.copyOf(tools);
        this.askForTool = askForTool;
    }

    /**
     * @return the first tool whose pattern matches the path
     */
    public DiffTool getDiffTool(String path) {
        return getDiffTools(path).getFirst();
    }

    /**
     * @return every tool whose pattern matches the path, in their order
     */
    public List<DiffTool> getDiffTools(String path) {
        return tools.stream().filter(tool -> ToolSettings.matches(tool.getPatterns(), path, true)).toList();
    }

    @Override
    public boolean isAskForTool() {
        return askForTool;
    }

    private final List<DiffTool> tools;
    private final boolean askForTool;
}
