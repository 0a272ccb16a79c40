package norterex;

import java.util.Collections;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings page listing comparators in lookup order; adding and editing go through
 * FileComparatorEditor.
 */
public final class FileComparatorListPanel implements ChooserModel {
    private final Context context;
    private final int maxRows;
    private SelectionController listModel;
    private KeyedDualTableChooser listWidget;
    private ColumnTable listViewer;

    /**
     * rowCount is kept as maxRows and passed as the width argument of the wrapped description
     * label.
     */
    public FileComparatorListPanel(Context context, int rowCount) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.context = context;
        this.maxRows = rowCount;
    }

    /**
     * listModel is created in createControl(), so this and setComparators() need that call first.
     */
    public ObservableList getItems() {
        return this.listModel.getCurrent();
    }

    public FileComparator getSelected(ActionBar diagram) {
        return (FileComparator) new FileComparatorEditor("Add external file comparator", DialogStrings.getAddTitle(), this.context).getValue();
    }

    public boolean editComparator(FileComparator selected, ActionBar diagram) {
        return new FileComparatorEditor("Edit external file comparator", DialogStrings.getEditTitle(), this.context).setValue(selected);
    }

    public void setComparators(FileComparatorList comps) {
        ObservableList comps2 = comps.getComparators();
        this.listModel.setCurrent(comps2);
        // Only a non-empty list gets an initial selection.
        if (comps2.size() > 0) {
            this.listViewer.selectFirst();
        }
    }

    public Control createControl(Composite parent) {
        Composite panel = WidgetFactory.createComposite(parent);
        this.listViewer = createViewer(panel);
        // Initial table size of 180 by 120.
        this.listViewer.setSize(new Point(180, 120));
        Control listControl = this.listViewer.getControl();
        this.listModel = new SelectionController(this.listViewer);
        this.listWidget = new KeyedDualTableChooser(this.listModel, this);
        Control widgetControl = this.listWidget.createControl(Collections.emptyList(), panel);
        GridHelper grid = new GridHelper(panel);
        grid.stretchColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.stretchColumn();
        grid.placeControl(Labels.createWrappedLabel(FileCompareStrings.comparatorListDescription(), Fonts.getResources().getBoldFont(), this.maxRows, panel), 0, 0, 1, 3);
        grid.placeControl(listControl, 2, 0);
        grid.placeControl(widgetControl, 2, 2);
        return panel;
    }

    public void onComparatorsChanged(FileComparatorList plugins) {
    }

    public void bindTo(MnemonicAssigner registry) {
        this.listWidget.applyTo(registry);
    }

    private ColumnTable createViewer(Composite parent) {
        ColumnTable viewer = new ColumnTable(false, parent);
        viewer.addColumn(new FileComparatorLabelProvider(this, FileCompareStrings.filePatternLabel()));
        viewer.addColumn(new ToolComparator(this, SolverOptionSets.commandLabel()));
        viewer.addColumn(new ToolLabelProvider(this, SolverOptionSets.argumentsLabel()));
        return viewer;
    }

    /**
     * Selecting an entry opens the edit dialog for it.
     */
    public boolean trySelect(Object selected, ActionBar diagram) {
        return editComparator((FileComparator) selected, diagram);
    }
}
