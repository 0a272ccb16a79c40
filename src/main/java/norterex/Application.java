package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Application-wide texts and key bindings that actions and dialogs look up by name.
 */
public final class Application {
    private static final Map<String, String> ACCELERATOR_KEYS = new HashMap<String, String>();

    static {
        // The map holds only the key; the modifier is added per platform. "Merge" gives
        // "Cmd+Shift+M" on macOS, "Ctrl+Shift+M" elsewhere.
        ACCELERATOR_KEYS.put("Merge", "Shift+M");
        ACCELERATOR_KEYS.put("Switch", "Shift+O");
    }

    private Application() {
    }

    /**
     * The accelerator text of the named action, with the platform's command modifier, or an
     * empty text when the action has none. A system property "norterex.accelerator.NAME"
     * overrides the default.
     */
    public static String getAccelerator(String actionName) {
        String configured = System.getProperty("norterex.accelerator." + actionName);
        // A set property is returned as it is, without a modifier added, even for actions that
        // have no default.
        if (configured != null) {
            return configured;
        }

        String key = ACCELERATOR_KEYS.get(actionName);
        if (key == null) {
            return "";
        }
        return (Platform.isMac() ? "Cmd+" : "Ctrl+") + key;
    }

    /**
     * Title of the dialog that selects a program file.
     */
    public static String getSelectFileTitle() {
        return Platform.isWindows() ? "Select Executable" : "Select File";
    }
}
