package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the external tools on working-tree files.
 */
public interface ExternalToolCompare {

    /**
     * Runs the first external tool matching the file's name.
     *
     * @return a message to show when no tool matches, else null
     * @throws OperationException when the file is not in the working tree
     */
    @Nullable
    DeferredAction openExternal(@NotNull WorkingTreeFile file, @NotNull RepoContext context) throws OperationException;

    /**
     * Runs the tool in the background and then the callback.
     */
    void runExternalTool(@NotNull ExternalTool toolConfig, @NotNull Map annotProps, @NotNull RepoContext context, @NotNull Runnable callback);

    /**
     * Runs the tool to its end, its command line and output shown in the sink.
     */
    void runExternalToolWithSink(@NotNull ExternalTool toolConfig, @NotNull Map annotProps, @NotNull OutputSink sink, @NotNull RepoContext context);
}
