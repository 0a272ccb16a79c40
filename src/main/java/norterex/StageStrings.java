package norterex;

/**
 * Texts of the Stage command, which saves the working tree changes of the selected files in the
 * Index.
 */
public final class StageStrings {
    private StageStrings() {
    }

    public static String getLabel() {
        return StageTexts.getStageTitle();
    }

    public static String getDescription() {
        return StageTexts.getStageDescription();
    }

    /**
     * The toolbar shows the same text as the menu, the Stage title.
     */
    public static String getToolbarLabel() {
        return getLabel();
    }
}
