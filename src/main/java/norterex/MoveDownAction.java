package norterex;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class MoveDownAction extends ListReorderAction {
    @NotNull
    private final ObservableList list;

    public MoveDownAction(@NotNull ObservableList list, @NotNull TableSelectionModel selection, @NotNull ColumnTable model) {
        super(selection, model);

        this.list = list;

        setText(DialogStrings.getMoveDownButtonText());
        setAccelerator(KeyStroke.getInstance(SWT.ALT, SWT.ARROW_DOWN));

        selection.addListener(this);
    }

    /**
     * Compares by identity, only with the last selected item, which assumes selection order
     * matches row order.
     */
    @Override
    protected boolean isReorderable(@NotNull List removed, @NotNull ColumnTable model) {
        // allowed if not moving last existing row
        return model.getRow(model.getRowCount() - 1) != removed.get(removed.size() - 1);
    }

    @Override
    protected void reorderItems(@NotNull List removed) {
        // Iterates from the last item so a moved item never swaps with another selected item
        // already moved; for example, items at 2 and 3 become 3 and 4.
        for (int i = removed.size() - 1; i >= 0; i--) {
            Object item = removed.get(i);
            int index = list.indexOf(item);
            // An item already at the end stays put.
            if (index == list.size() - 1)
                continue;

            list.remove(index);
            list.add(index + 1, item);
        }
    }

    /** Sets the key stroke that runs this action. */
    private void setAccelerator(@NotNull KeyStroke keyStroke) {
        setKeyStroke(keyStroke);
    }
}
