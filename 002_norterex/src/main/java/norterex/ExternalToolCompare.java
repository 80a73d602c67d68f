package norterex;

import java.util.Map;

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
    DeferredAction openExternal(WorkingTreeFile file, RepoContext context) throws OperationException;

    /**
     * Runs the tool in the background and then the callback.
     */
    void runExternalTool(ExternalTool toolConfig, Map annotProps, RepoContext context, Runnable callback);

    /**
     * Runs the tool to its end, its command line and output shown in the sink.
     */
    void runExternalToolWithSink(ExternalTool toolConfig, Map annotProps, OutputSink sink, RepoContext context);
}
