package norterex;

public final class CleanUpStrings {
    /**
     * The menu label is getLabel passed through DialogStrings.appendEllipsis, while getLabel keeps
     * the bare text.
     */
    public static String getLocalizedLabel() {
        return DialogStrings.appendEllipsis(getLabel());
    }

    public static String getDescription() {
        return "Perform housekeeping tasks for current repository.";
    }

    public static String getLabel() {
        return "Clean Up";
    }
}
