package norterex;

import org.jetbrains.annotations.NotNull;

final class SelectionCheckAction extends UiAction implements ValueListener {
    private final CommitFilterView selectionModel;
    private final GraphColorScheme item;

    public SelectionCheckAction(@NotNull CommitFilterView selectionModel, @NotNull GraphColorScheme item) {
        this.selectionModel = selectionModel;
        this.item = item;
        setToggle(true);
        setEnabled(true);
        setChecked(selectionModel.expandAll() == item);
        // After this, selection events drive the checked state through onValue.
        selectionModel.addListener((ValueListener)this);
    }

    /**
     * Whether the action is a check action; the same flag that isToggle reads.
     */
    void setToggle(boolean toggle) {
        setSelectable(toggle);
    }

    public void onSelectionChanged(GraphColorScheme event) {
        // Uses reference comparison, so only this exact scheme instance shows as checked.
        setChecked(event == item);
    }

    @Override
    protected void execute() {
        selectionModel.setColorScheme(item);
    }

    public void onValue(Object o) {
        // The model fires its refs as well as its scheme; only a scheme changes the check.
        if (o instanceof GraphColorScheme) {
            onSelectionChanged((GraphColorScheme)o);
        }
    }
}
