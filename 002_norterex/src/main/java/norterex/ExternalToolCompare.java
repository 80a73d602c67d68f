package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Runs external tools on working-tree files: the first matching one on a file (returning the message to show
 * when none matches), one in the background and then a callback, or one with its output in a sink.
 */
public interface ExternalToolCompare {
    @Nullable
    DeferredAction openExternal(WorkingTreeFile file, RepoContext context) throws OperationException;

    void runExternalTool(ExternalTool toolConfig, Map variables, RepoContext context, Runnable callback);

    void runExternalToolWithSink(ExternalTool toolConfig, Map variables, OutputSink sink, RepoContext context);
}
