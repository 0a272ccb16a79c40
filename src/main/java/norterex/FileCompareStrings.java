package norterex;

/**
 * User-visible texts for the file comparator settings.
 */
public final class FileCompareStrings {
    public static String rightFileLabel() {
        return "Right File";
    }

    public static String leftFileLabel() {
        return "Left File";
    }

    public static String leftEncodingLabel() {
        return "Left Encoding";
    }

    public static String rightEncodingLabel() {
        return "Right Encoding";
    }

    public static String externalComparatorLabel() {
        // Radios that introduce a command table get a trailing colon.
        return LabelFactory.withColon("External comparator");
    }

    public static String externalViewerLabel() {
        return LabelFactory.withColon("External viewer (invoked for both compared files)");
    }

    public static String builtinComparatorLabel() {
        return "Built-in text file comparator";
    }

    public static String getBuiltinComparatorLabel() {
        return builtinComparatorLabel();
    }

    public static String getLabel() {
        return "Compare";
    }

    public static String getDescription() {
        return "Compare the selected file with its previous version.";
    }

    public static String getToolbarLabel() {
        return "Compare";
    }

    public static String filePatternLabel() {
        return "File Pattern";
    }

    public static String enterFilePatternMessage() {
        return "Please enter a file pattern (e.g. *.txt, *.java).";
    }

    public static String comparatorListDescription() {
        // Matches the lookup in FileComparatorList.findComparator(): the list is walked in order,
        // and the first match wins.
        return "When comparing files, this list is searched from top to bottom to find a matching comparator. If none is found, the internal file compare is used for text files.";
    }

    public static String fileComparatorsTitle() {
        return "File Comparators";
    }

    public static String leftTitleLabel() {
        return "Left Title";
    }

    public static String rightTitleLabel() {
        return "Right Title";
    }

    public static String fileLabel() {
        return "File";
    }
}
