package norterex;

/**
 * Texts of the push dialog and of its confirmations.
 */
final class PushResources
{
    /**
     * Holds only static texts and is never instantiated.
     */
    private PushResources()
    {
    }

    /** The title of the push dialog's window and of the confirmations it shows. */
    public static String getShell()
    {
        return "Push";
    }

    public static String getTitleText()
    {
        return "Push local changes to the remote repository";
    }

    public static String getHelpText()
    {
        return "Select what should be pushed.";
    }

    /**
     * The same word as the window title, but kept as its own text for the button.
     */
    public static String getOkLabel()
    {
        return "Push";
    }

    /** The option to push to a new remote branch instead of the current branch's one. */
    public static String getCheckboxLabel()
    {
        return "New remote branch";
    }
}
