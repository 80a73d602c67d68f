package norterex;

/**
 * The program's shared services: the tool settings, the preferences and the compare views' services.
 */
public final class Services {

    public Services(ToolSettings toolSettings, AppPreferences preferences, AdapterSource viewServices) {
        this.toolSettings = toolSettings;
        this.preferences = preferences;
        this.viewServices = viewServices;
    }

    public ToolSettings getToolSettings() {
        return toolSettings;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public AdapterSource getViewServices() {
        return viewServices;
    }

    private final ToolSettings toolSettings;
    private final AppPreferences preferences;
    private final AdapterSource viewServices;
}
