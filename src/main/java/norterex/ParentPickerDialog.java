package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which parent of a merge commit is the mainline for a cherry-pick or reverse merge. The
 * result is the parent number as git counts them (1 for the first parent), or null when cancelled.
 */
final class ParentPickerDialog {

    private ParentPickerDialog() {
    }

    /**
     * Asks for the parent for a cherry-pick, then whether to commit; the answer goes into
     * commitAfter[0].
     */
    @Nullable
    static Integer showParentPickerWithResult(@NotNull List parents, @NotNull boolean[] commitAfter, @NotNull Context context) {
        Integer parent = pick(parents, Titles.cherryPick(), "Which parent of the merge commit should be the mainline for the cherry-pick?", context);
        if (parent == null) {
            return null;
        }
        int choice = ConflictChecker.choose(Titles.cherryPick(), "Do you want to cherry-pick?", "This will cherry-pick the changes relative to parent " + parent + " into the Working Tree.", "Cherry-Pick & Commit", "Cherry-Pick", false, context);
        // Only the answers 8 and 4 go on. Any other answer counts as cancelled, and commitAfter is
        // left untouched.
        if (choice != 8 && choice != 4) {
            return null;
        }
        // The first button, which also commits, gives 8.
        commitAfter[0] = choice == 8;
        return parent;
    }

    /**
     * Asks for the parent for a reverse merge, then whether to commit; the answer goes into
     * commitAfter[0].
     */
    @Nullable
    static Integer showParentPickerAltWithResult(@NotNull List parents, @NotNull boolean[] commitAfter, @NotNull Context context) {
        Integer parent = pick(parents, "Reverse-Merge", "Which parent of the merge commit should be the mainline for the reverse-merge?", context);
        if (parent == null) {
            return null;
        }
        int choice = ConflictChecker.choose("Reverse-Merge", "Do you want to reverse-merge the selected commit?", "This will undo the changes introduced relative to parent " + parent + ".", "Reverse-Merge & Commit", "Reverse-Merge", false, context);
        if (choice != 8 && choice != 4) {
            return null;
        }
        // The first button, which also commits, gives 8.
        commitAfter[0] = choice == 8;
        return parent;
    }

    /**
     * Asks for the parent only; the title names the operation the parent is chosen for.
     */
    @Nullable
    static Integer showParentPickerAlt(@NotNull List parents, @NotNull String title, @NotNull Context context) {
        return pick(parents, title, "Which parent of the merge commit should be the mainline?", context);
    }

    @Nullable
    private static Integer pick(@NotNull List parents, @NotNull String title, @NotNull String message, @NotNull Context context) {
        String[] options = new String[parents.size()];
        for (int i = 0; i < options.length; i++) {
            // Labels count from 1, as git numbers parents, so "Parent 1" is the first parent.
            options[i] = "Parent " + (i + 1) + ": " + parents.get(i);
        }
        int index = ConflictChecker.choose(title, message, "The changes are taken relative to the chosen parent.", options, 0, context);
        // A negative index means cancelled. Otherwise the 0-based index becomes git's 1-based
        // parent number: index 0 gives 1 and index 1 gives 2.
        return index < 0 ? null : Integer.valueOf(index + 1);
    }
}
