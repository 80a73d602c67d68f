package norterex;

import java.util.Map;

import lombok.Value;
import org.jetbrains.annotations.Nullable;

/**
 * The variables every external tool gets, and the directories (separated as in PATH, or null) its
 * executable is looked up in before the PATH.
 */
@Value
public class ToolVariableProvider {
    Map<String, String> variables;
    @Nullable String searchPath;
}
