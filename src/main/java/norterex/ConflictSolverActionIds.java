package norterex;

/**
 * Ids of the conflict solver's own actions. Those that the shared menus also offer use the same
 * ids as there, so menu item, key binding and toolbar button run one action.
 */
final class ConflictSolverActionIds {
    public static final ActionId APPLY_LEFT = DiffKeyBindings.takeLeft;
    public static final ActionId APPLY_RIGHT = DiffKeyBindings.takeRight;
    public static final ActionId IGNORE_WHITESPACE = DiffKeyBindings.ignoreWhitespace;
    /**
     * The one id made here; the rest are shared with DiffKeyBindings, so changing one of those
     * changes it in both places.
     */
    public static final ActionId SHOW_LINE_NUMBERS = ActionId.of("view-show-line-numbers");
    public static final ActionId PREVIOUS_CHANGE = DiffKeyBindings.previousDiff;
    public static final ActionId NEXT_CHANGE = DiffKeyBindings.nextDiff;

    private ConflictSolverActionIds() {
    }
}
