package norterex;

import lombok.Value;

/**
 * The program's shared services: the tool settings, the preferences and the compare views' services.
 */
@Value
public class Services {
    ToolSettings toolSettings;
    AppPreferences preferences;
    AdapterSource viewServices;
}
