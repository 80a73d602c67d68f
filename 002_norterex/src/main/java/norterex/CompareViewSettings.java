package norterex;

import lombok.Value;

/**
 * What a merge window is opened with: its mode, whom it tells of a solved conflict, its preferences and services.
 */
@Value
public class CompareViewSettings {
    ConflictSolverMode mode;
    ConflictSolvedListener solvedListener;
    AppPreferences preferences;
    CompareOptions options;
    PluginSettings pluginSettings;
    DiffFactory diffSettings;
    CompareViewFactory viewFactory;
    ExecutorProvider executorProvider;
    SettingsStore confirmations;
}
