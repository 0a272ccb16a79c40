package norterex;

/**
 * Fixed English texts for the conflict solver settings page.
 */
public final class ConflictSolverTexts {

    public static String getExternalSolverName() {
        return "External Conflict Solver";
    }

    public static String getBuiltInSolverName() {
        return "Built-in Conflict Solver";
    }

    public static String getMergedFileLabel() {
        return "Merged File";
    }

    public static String getRightFileLabel() {
        return "Right File";
    }

    public static String getLeftFileLabel() {
        return "Left File";
    }

    public static String getBaseFileLabel() {
        return "Base File";
    }

    public static String getEncodingLabel() {
        return "Encoding";
    }

    public static String getExternalToolHint() {
        return "Specify the path to and the necessary parameters for the external merge tool.";
    }

    public static String getConflictSolverTitle() {
        return "Conflict Solver";
    }
}
