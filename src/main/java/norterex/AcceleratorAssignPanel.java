package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings page for editing accelerators in a table. Subclasses decide where status messages
 * appear.
 */
public abstract class AcceleratorAssignPanel {

    public static AcceleratorAssignPanel create(@NotNull MenuBarStructure menu, @NotNull ActionRegistry registry,
                                                Context shell) {
        return new AssignMessagePanel(menu, registry, shell);
    }

    public static String getTabName() {
        return "Assign";
    }


    private final MenuBarStructure menu;
    private final ActionManager labeler;
    private final Context shell;

    final Map keyStrokes;
    ColumnTable table;
    KeyStrokeField acceleratorField;


    protected AcceleratorAssignPanel(@NotNull MenuBarStructure menu, @NotNull ActionRegistry registry, @NotNull Context shell) {
        this.menu = menu;
        this.labeler = registry;
        this.shell = shell;
        this.keyStrokes = registry.getBoundActions();
    }


    public String getGroupName() {
        return "Accelerators";
    }


    public Control createControl(Composite panel) {
        panel = WidgetFactory.createComposite(panel);

        table = new ColumnTable(true, panel);
        table.setAutoPack(true);
        table.setResizable(false);
        table.addColumn(new BindingNameLabel(this, "Menu Item"));
        table.addColumn(new BindingKeyLabel(this, "Accelerator"));
        table.addColumn(new BindingDiffLabel(this, "Default"));
        // Columns go in before setSizeByRows, which creates the table.
        table.addColumn(new KeyBindingColumn(this, false));
        table.setSizeByRows(3, 12, 300, 400);
        Control table1 = table.getControl();


        acceleratorField = new KeyStrokeField("Accelerator", panel);
        table.bindEnterAction(new ActionDelegate(this));
        table.bindMouseAction(new RefreshAction(this), KeyStroke.getInstance(0, SWT.F2));

        KeyStrokeBinding keybinding = new KeyStrokeBinding(table, acceleratorField);
        UiAction assignAction = createAssignAction(keybinding);
        UiAction clearAction = createClearAction(keybinding);
        UiAction applyDefaultAction = createResetAction(keybinding);
        keybinding.addAction(new ApplyRunnable(this, keybinding));
        // Makes the field start filled or disabled to match the rows selected at this point.
        updateFieldState();

        Button assignButton = ButtonFactory.createButton(assignAction, panel);
        Button clearButton = ButtonFactory.createButton(clearAction, panel);
        Button defaultButton = ButtonFactory.createButton(applyDefaultAction, panel);

        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        mnemonicAssigner.addButton(clearButton);
        mnemonicAssigner.addButton(defaultButton);
        mnemonicAssigner.apply();

        GridHelper layouter = new GridHelper(panel);

        layouter.leftColumnAlt();
        layouter.stretchColumnAlt();
        layouter.stretchColumnAlt();
        layouter.leftSpacingWide();
        layouter.leftColumnAlt();
        layouter.leftSpacingWide();
        layouter.leftColumnAlt();
        layouter.leftSpacingWide();
        layouter.leftColumnAlt();
        layouter.leftColumn();
        layouter.leftSpacingColumn();
        layouter.leftColumn();

        layouter.placeControl(table1, 0, 0, 1, 9);
        layouter.placeWrapper(acceleratorField, 2, 0);
        layouter.placeControl(assignButton, 2, 4);
        layouter.placeControl(clearButton, 2, 6);
        layouter.placeControl(defaultButton, 2, 8);
        return panel;
    }


    /**
     * Every row is written, including unchanged ones. KeyStrokeTable.saveChanges later keeps only
     * strokes that differ from the defaults.
     */
    public void applyTo(@NotNull KeyStrokeTable strokeTable) {
        Map map = new HashMap();

        for (Object o : table.getRows()) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            map.put(entry.getActionId(), entry.getKeyStroke());
        }

        strokeTable.mergeAndSave(map);
    }


    /**
     * Replaces all table rows with the entries gathered while walking the menu items.
     */
    public void collectInto(@NotNull KeyStrokeTable keystrokeMap) {
        List bindings = new ArrayList();
        menu.forEachItem(new BindingCollector(this, labeler, bindings, keystrokeMap));

        table.setRows(bindings);
    }


    /**
     * Shows which other rows already use the stroke in the field. An empty field clears the
     * status.
     */
    void refreshStatus(KeyStrokeBinding binding) {
        KeyStroke stroke = acceleratorField.getKeyStroke();
        if (stroke == null) {
            setStatus(null);
        }
        else {
            List conflicts = findConflicts(binding.getEntries(), stroke);
            setStatus(describeConflicts(conflicts));
        }
    }


    /**
     * Returns null when there are no conflicts, so the status is cleared. Otherwise it names only
     * the first conflicting item.
     */
    private String describeConflicts(List list) {
        if (list.isEmpty()) {
            return null;
        }

        StringBuilder b = new StringBuilder();
        b.append("This accelerator is already used for ");
        // With three conflicts the text reads "This accelerator is already used for <first> and
        // other menu items."
        b.append(((AcceleratorEntry) list.get(0)).getMenuItemName());
        if (list.size() > 1) {
            b.append(" and other menu items");
        }
        b.append(".");
        return b.toString();
    }


    /**
     * Each given entry contributes at most the first other row with the same stroke. The list can
     * therefore repeat a row or contain another given entry.
     */
    private List findConflicts(Set entries, KeyStroke keyStroke) {
        List result = new ArrayList();

        for (Object o : entries) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            AcceleratorEntry conflict = findConflict(keyStroke, entry, table.getRows());
            if (conflict != null) {
                result.add(conflict);
            }
        }

        return result;
    }


    final void updateFieldState() {
        List selected = table.getSelectedElements();
        // Only a single selection can be edited. Otherwise the field is cleared and disabled.
        if (selected.size() == 1) {
            acceleratorField.setKeyStroke(commonStroke(selected));
            acceleratorField.setEnabled(true);
        }
        else {
            acceleratorField.setKeyStroke(null);
            acceleratorField.setEnabled(false);
        }
    }


    @SuppressWarnings("unchecked")
    private UiAction createAssignAction(KeyStrokeBinding keyStrokeBinding) {
        SelectionFilter assignAction = new AssignAction(this, keyStrokeBinding);
        assignAction.setMenuKey(getTabName());
        keyStrokeBinding.addAction(assignAction);
        return assignAction;
    }


    @SuppressWarnings("unchecked")
    private UiAction createClearAction(KeyStrokeBinding keyStrokeBinding) {
        SelectionFilter clearAction = new ClearAction(this, keyStrokeBinding);
        clearAction.setMenuKey("Clear");
        keyStrokeBinding.addAction(clearAction);
        return clearAction;
    }


    @SuppressWarnings("unchecked")
    private UiAction createResetAction(KeyStrokeBinding keyStrokeBinding) {
        SelectionFilter applyDefaultAction = new KeyBindingApplier(this, keyStrokeBinding);
        applyDefaultAction.setMenuKey("Reset");
        keyStrokeBinding.addAction(applyDefaultAction);
        return applyDefaultAction;
    }


    /**
     * Receives null to clear the message.
     */
    protected abstract void setStatus(@Nullable String status);


    void assign(@NotNull Set bindings) {
        // Callers must assign only when the field holds a stroke.
        KeyStroke stroke = Guard.requireNonNull(acceleratorField.getKeyStroke());

        Set changed = new HashSet();
        List conflicts = findConflicts(bindings, stroke);
        if (conflicts.size() > 0) {
            String heading = describeConflicts(conflicts);
            int choice = ConflictChecker.choose(getGroupName(), "Other menu items have this accelerator assigned. Should their accelerator be cleared?", heading, "Clear Others",
                    "Keep Others", false, shell);

            // 8: clear the others, 4: keep them, anything else cancels
            if (choice == 8) {
                for (Object o : conflicts) {
                    AcceleratorEntry entry = (AcceleratorEntry) o;
                    // Conflicts are cleared before the selected rows are set. If a selected row is
                    // also in the conflict list, it still ends up with the new stroke.
                    entry.setKeyStroke(null);
                    changed.add(entry);
                }
            }
            else if (choice != 4) {
                return;
            }
        }

        for (Object o : bindings) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            entry.setKeyStroke(stroke);
            changed.add(entry);
        }

        table.updateElements(changed, bindings);
    }


    private AcceleratorEntry findConflict(KeyStroke keyStroke, AcceleratorEntry entry, Iterable entries) {
        for (Object o : entries) {
            AcceleratorEntry entry2 = (AcceleratorEntry) o;
            // Identity comparison excludes the row itself. A row without a stroke never matches,
            // because keyStroke is non-null.
            if (entry2 != entry && keyStroke.equals(entry2.getKeyStroke())) {
                return entry2;
            }
        }

        return null;
    }


    /**
     * Returns the stroke shared by all entries, or null if they differ or the list is empty.
     */
    private KeyStroke commonStroke(List entries) {
        boolean first = true;
        KeyStroke result = null;

        for (Object o : entries) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            if (first) {
                first = false;
                result = entry.getKeyStroke();
            }
            else if (!Equality.areEqual(entry.getKeyStroke(), result)) {
                return null;
            }
        }

        return result;
    }
}
