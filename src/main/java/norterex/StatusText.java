package norterex;

/**
 * Fixed status bar text for the idle state.
 */
public class StatusText {

    public static String getReadyStatus() {
        return "Ready";
    }
}
