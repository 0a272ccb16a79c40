package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the check action for the tri-state of the branch manager's focused node: it shows whether
 * the state is set and sets it when run.
 */
final class TriStateRefs {
    @NotNull
    private final BranchManagerView view;
    @NotNull
    private final TriStateHandler state;

    TriStateRefs(@NotNull BranchManagerView view, @NotNull TriStateHandler state) {
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.view = view;
        this.state = state;
    }

    @NotNull
    UiAction build() {
        // Read once, when the action is built. Running it later sets the state of this node, even
        // after the focus has moved.
        final Object element = view.treeViewer.getFocusedNode();
        // String.valueOf gives the name "null" when no node has focus.
        UiAction action = new UiAction(String.valueOf(element)) {
            @Override
            protected void execute() {
                state.setState(element);
            }
        };
        action.setSelectable(true);
        // Checked only when the state is set and true; for an unset state getState is never
        // called.
        action.setSelected(state.isStateSet(element) && state.getState(element).isTrue());
        return action;
    }
}
