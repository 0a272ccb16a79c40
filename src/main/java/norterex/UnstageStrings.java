package norterex;

/**
 * Texts of the Unstage command, which removes the changes of the selected files from the Index.
 */
public final class UnstageStrings {
    private UnstageStrings() {
    }

    public static String getLabel() {
        return "Unstage";
    }

    public static String getDescription() {
        return "Remove the changes of the selected files from the Index, keeping them in the working tree.";
    }

    public static String getToolbarLabel() {
        // The toolbar shows the same text as the menu, with no shorter form of its own.
        return getLabel();
    }
}
