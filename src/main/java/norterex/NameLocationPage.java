package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class NameLocationPage extends FocusablePanel {
    @NotNull
    final PanelContext owner;

    NameLocationPage(PanelContext panelContext, String text, String s, FocusManager look) {
        super(text, s, look);
        this.owner = panelContext;
    }

    /**
     * Builds the header above the table: path label, name filter field and toolbar, placed in one
     * column.
     */
    @Override
    protected Control createOptionalControl(@NotNull Composite parentComposite) {
        Composite topComposite = WidgetFactory.createComposite(parentComposite);
        Control nameFilterControl = owner.modelHolder.getRoot().createFilterBar(
                owner.repoBinding, true, topComposite);
        Control pathComposite = owner.modelHolder.getRoot().createFilterPanel(
                owner.window.getPreferences().getPanels(), topComposite);
        // Stored on the owner, which holds the toolbar for later use.
        owner.toolBar = WidgetFactory.createToolBar(topComposite);

        // Grid rows 0, 2 and 4 hold the controls; the empty rows between give spacing, matching
        // the row indexes used in place calls.
        GridHelper grid = new GridHelper(topComposite);
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftColumn();

        grid.placeControl(pathComposite, 0, 0, 1, 1, false, true, false, true);
        grid.placeControl(nameFilterControl, 0, 2, 1, 1, false, true, false, true);
        grid.placeControl(owner.toolBar, 0, 4, 1, 1, false, true, false, true);

        return topComposite;
    }

    /**
     * Builds the item table and hands it to the shared model root.
     */
    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parentComposite) {
        BorderFrame frame = BorderFrame.createChecked(parentComposite);

        ColumnTable table = new ColumnTable(true, frame.getComposite());
        table.setHeaderVisible(true);
        table.setLinesVisible(false);
        // The window restores the project's saved layout (ModelRoot.addTableFilter): its widths, and
        // those the user drags in the header, stay, so the rows do not pack the columns.
        table.setAutoPack(false);
        // The last flag sets initial visibility: name, path, status, working tree state and the
        // repository column show; relative path, size and type start hidden.
        table.addColumn(new NameColumn(), true);
        table.addColumn(new PathColumn(), true);
        table.addColumn(new StatusColumn(), true);
        table.addColumn(new WorkingTreeStateColumn(), true);
        table.addColumn(owner.root.getRepository(), true);
        table.addColumn(new RelativePathColumn(owner.baseDirectory.getValue()), false);
        table.addColumn(new SizeColumn(), false);
        table.addColumn(new TypeColumn(), false);
        // Several files are staged, discarded or copied at once.
        table.enableMultiSelect();
        table.setSize(new Point(200, 100));
        // Sorts by name, then by relative directory, both with the false flag.
        table.setDefaultSort(new TableSortState("Name", false),
                new TableSortState("Relative Directory", false));

        ModelRoot root = owner.modelHolder.getRoot();
        // The table must be set on the root before TableConfigurer.configure reads it.
        root.setTableViewer(table);
        TableConfigurer.configure(root);

        return frame.applyPadding();
    }

    /**
     * Focus goes to the model root's target; the repository binding's field is the extra target.
     */
    @Override
    protected Set focusControls() {
        return Collections.singleton(owner.modelHolder.getRoot().getTableControl());
    }

    @Override
    protected Set getExtraFocusControls() {
        return Collections.singleton(owner.repoBinding.getTextField());
    }
}
