package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the menu items and adds a row per action to the accelerator table: the action's id, its
 * current key stroke and its menu label. An action shown in several menus gets one row.
 */
final class BindingCollector extends MenuNodeVisitor {
    final AcceleratorAssignPanel owner;
    private final ActionManager labeler;
    private final List bindings;
    private final KeyStrokeTable keyStrokes;
    private final Set seen = new HashSet();

    BindingCollector(@NotNull AcceleratorAssignPanel owner, @NotNull ActionManager labeler, @NotNull List bindings,
                     @NotNull KeyStrokeTable keyStrokes) {
        this.owner = owner;
        this.labeler = labeler;
        this.bindings = bindings;
        this.keyStrokes = keyStrokes;
    }

    @Override
    protected void visitAction(ActionId action) {
        // The base visitor runs first, so its handling of the action is kept.
        super.visitAction(action);
        // An action reached through a second menu adds no row; the first visit's label is kept.
        if (!seen.add(action)) {
            return;
        }
        // The stroke and label are read when the action is visited.
        bindings.add(new AcceleratorEntry(action, keyStrokes.getStroke(action), labeler.getLabel(action)));
    }
}
