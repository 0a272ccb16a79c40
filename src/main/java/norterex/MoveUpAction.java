package norterex;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class MoveUpAction extends ListReorderAction {
    @NotNull
    private final ObservableList list;

    public MoveUpAction(@NotNull ObservableList list, @NotNull TableSelectionModel selection, @NotNull ColumnTable model) {
        super(selection, model);

        this.list = list;

        setText(DialogStrings.getMoveUpButtonText());
        setAccelerator(KeyStroke.getInstance(SWT.ALT, SWT.ARROW_UP));

        selection.addListener(this);
    }

    /**
     * Compares by identity only the first selected item with the top row.
     */
    @Override
    protected boolean isReorderable(@NotNull List removed, @NotNull ColumnTable model) {
        // allowed if not moving first existing row
        return model.getRow(0) != removed.get(0);
    }

    @Override
    protected void reorderItems(@NotNull List removed) {
        // Iterates from the first item so adjacent selected items keep their relative order when
        // shifting up.
        for (Object item : removed) {
            int index = list.indexOf(item);
            if (index == 0)
                continue;

            list.remove(index);
            list.add(index - 1, item);
        }
    }

    /** Sets the key stroke that runs this action. */
    private void setAccelerator(@NotNull KeyStroke keyStroke) {
        setKeyStroke(keyStroke);
    }
}
