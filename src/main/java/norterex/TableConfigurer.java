package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes a model root's table once it is set: the table takes the keyboard focus, so the rows can
 * be navigated at once.
 */
final class TableConfigurer {

    private TableConfigurer() {
    }

    static void configure(@NotNull ModelRoot root) {
        // Must run only after the root's table has been set.
        root.resetTable();
    }
}
