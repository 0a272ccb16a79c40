package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Confirmations before an action opens one window per changed file: a few files open without
 * asking, more need the user's consent.
 */
final class ChangeDialogs {
    /**
     * Up to this many files are opened without asking.
     */
    static final int CONFIRM_THRESHOLD = 5;

    /**
     * @param count       the number of files the action works on
     * @param title       the title of the confirmation
     * @param verb        what the action does to the files, such as "show changes for"
     * @param buttonLabel the label of the confirming button
     * @return whether the action may go on
     */
    public boolean confirm(int count, @NotNull String title, @NotNull String verb, @NotNull String buttonLabel,
            @NotNull Context context) {
        // At most five files open without asking, and a count of zero or below passes too; six or
        // more ask first.
        if (count <= CONFIRM_THRESHOLD) {
            return true;
        }
        // The message names the count, e.g. "Do you really want to show changes for 6 files?".
        return ConflictChecker.confirm(title, "Do you really want to " + verb + " " + count + " files?",
                "A window is opened for each file.", buttonLabel, false, context);
    }
}
