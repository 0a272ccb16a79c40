package norterex;

/**
 * Menu texts of the action builder entries: the builder and its raw form.
 */
public final class ActionBuilderLabels {
    public static String getTitle() {
        // Both titles end with an ellipsis because each entry opens a builder before anything
        // runs.
        return DialogStrings.appendEllipsis("Action Builder");
    }

    public static String getDescription() {
        return "Build a command for the selected items and run it.";
    }

    public static String getRawTitle() {
        return DialogStrings.appendEllipsis("Raw Action Builder");
    }

    public static String getRawDescription() {
        return "Build a command for the selected items without preset options and run it.";
    }
}
