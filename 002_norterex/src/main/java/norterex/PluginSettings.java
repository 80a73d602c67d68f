package norterex;

/**
 * The program's settings store, whose listeners the compare and merge windows are.
 */
public final class PluginSettings extends SettingsStore {
}
