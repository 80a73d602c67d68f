package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's shared services: the tool settings, the preferences and the compare views' services.
 */
public final class Services {

    public Services(@NotNull ToolSettings toolSettings, @NotNull AppPreferences preferences, @NotNull AdapterSource viewServices) {
        this.toolSettings = toolSettings;
        this.preferences = preferences;
        this.viewServices = viewServices;
    }

    @NotNull
    public ToolSettings getToolSettings() {
        return toolSettings;
    }

    @NotNull
    public AppPreferences getPreferences() {
        return preferences;
    }

    @NotNull
    public AdapterSource getViewServices() {
        return viewServices;
    }

    private final ToolSettings toolSettings;
    private final AppPreferences preferences;
    private final AdapterSource viewServices;
}
