package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitNavigator extends AbstractChangesView {
    private final ProjectContext repository;
    ColumnTable selectionModel;

    public CommitNavigator(ProjectContext repository, @NotNull CompareEditorSettings settings, ChangeSource changeSource, FileOptions fileOptions, @NotNull BinaryDetector detector, @NotNull ProgressMonitor monitor) {
        super(settings, monitor, detector);
        this.repository = repository;
        setSources(fileOptions, changeSource);
    }

    @Override
    public CommitData navigateRelative(int offset) {
        // With rows present but nothing selected, the first sorted row is selected and returned
        // whatever the offset.
        if (selectionModel.getSingleSelection() == null && selectionModel.getRowCount() > 0) {
            ChangedFileRow row = (ChangedFileRow) selectionModel.getSortedRows().get(0);
            selectionModel.select(row);
            return new CommitData(row.getEntry(), row.getNewPath(), row.getPath(), row.getChildren(), row.getOldPath(), row.getStatus());
        }
        // selectionModel is assigned in setUp, so setUp must run before navigation.
        ChangedFileRow row = findRevisionAt(offset);
        if (row != null) {
            selectionModel.select(row);
            return new CommitData(row.getEntry(), row.getNewPath(), row.getPath(), row.getChildren(), row.getOldPath(), row.getStatus());
        }
        return null;
    }

    protected String formatRevisionLabel(CommitData data) {
        return LabelFormat.format(data.getRepo().getName());
    }

    @NotNull
    protected ChangeContent createRevisionRow(@NotNull CommitData data) {
        RevisionContent content = new RevisionContent(data, repository);
        return content;
    }

    public void setUp(RevisionListModel model, ColumnTable selectionModel) {
        loadRevisions(model);
        this.selectionModel = selectionModel;
        model.addListener(new RevisionWatcher(this));
    }

    private void loadRevisions(RevisionListModel model) {
        Performable performable = new RevisionLoader(this, model);
        model.addListener(performable);
        // Performs once immediately, so the revisions are loaded before any model change arrives.
        performable.perform();
    }

    private ChangedFileRow findRevisionAt(int offset) {
        List rows = selectionModel.getSortedRows();
        int index = rows.indexOf((ChangedFileRow) selectionModel.getSingleSelection());
        // Requires the current single selection to be one of the sorted rows.
        Guard.require(index >= 0);
        int target = index + offset;
        // Targets outside the row range return null instead of wrapping: index 4 with offset 1
        // over 5 rows gives 5, so null.
        if (MathUtil.isInRange(0L, target, rows.size() - 1)) {
            return (ChangedFileRow) rows.get(target);
        }
        return null;
    }

    @Override
    protected String formatLabel(Object o) {
        return formatRevisionLabel((CommitData)o);
    }

    @Override
    protected ChangeContent getContentSource(Object o) {
        return createRevisionRow((CommitData)o);
    }
}
