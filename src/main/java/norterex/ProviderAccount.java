package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog page listing the projects of a hosting provider for selection.
 */
final class ProviderAccount extends ButtonBarPage {

    private final RemoteRepoLister pageContext;
    ColumnTable projectTable;
    /**
     * The table's selection; the primary button is enabled while it holds exactly one project.
     */
    TableSelectionModel notifier;
    private final DefaultProviderSettings repoRef;
    private final ProcessListener taskQueue;
    private final HostingProvider pageModel;
    private RepositoryInfo selectedProject;

    public ProviderAccount(HostingProvider pageModel, RemoteRepoLister pageContext,
            @NotNull DefaultProviderSettings repoRef, @NotNull ProcessListener taskQueue,
            @NotNull Context context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, context);
        this.repoRef = repoRef;
        this.taskQueue = taskQueue;
        this.pageModel = pageModel;
        this.pageContext = pageContext;
        setTitle(pageModel.getHost() + " Projects");
        getPrimaryAction().setText("Select");
        // Starts disabled because the table stays empty until the loader delivers rows.
        getPrimaryAction().setEnabled(false);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        projectTable = new ColumnTable(true, parent);
        List<ColumnSpec> columns = pageModel.getColumns();
        for (ColumnSpec column : columns) {
            projectTable.addColumn(column);
        }
        projectTable.setSizeByRows(3, 5, 150, 350);
        notifier = TableSelectionModel.create(projectTable);
        projectTable.addSelectionListener(new ApplyAction(this));
        projectTable.bindEnterAction(getPrimaryAction());
        projectTable.bindMouseAction(getPrimaryAction(), null);
        return projectTable.getControl();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Runs on every show, so coming back to this page reloads the list.
        taskQueue.submit(new HostingListLoader(repoRef, this, pageModel,
                pageContext, getParentShell()));
    }

    @Override
    protected boolean canProceed() {
        // Needs a single selection; the guard rejects a null selection here instead of letting
        // getSelectedName fail later.
        selectedProject = (RepositoryInfo) Guard.requireNonNull(projectTable
                .getSingleSelection());
        return true;
    }

    /**
     * Returns the name of the selected project.
     *
     * @return the selected name
     */
    public String getSelectedName() {
        // Valid only after canProceed has stored a selection; before that selectedProject is null.
        return selectedProject.getName();
    }

    /**
     * Returns the clone URL of the selected project; valid after canProceed, like getSelectedName.
     */
    public String getSelectedUrl() {
        return selectedProject.getUrl();
    }

    public void setProjects(List projects) {
        // Must run on the SWT thread because it changes the table, so a background loader has to
        // hand rows over to that thread.
        Fonts.checkSwtThread();

        projectTable.setRows(projects);
        // An empty list leaves nothing selected.
        if (projects.size() > 0) {
            projectTable.selectFirst();
        }
    }

    /**
     * The action of the primary button, which selects the chosen project; enabling it enables the
     * button.
     */
    UiAction getButton() {
        return getPrimaryAction();
    }

    Shell getParentShell() {
        return getShell();
    }

    /**
     * True while nothing or the first project is selected.
     */
    boolean isAtStart() {
        return projectTable.getSelectedIndex() <= 0;
    }

    /**
     * Moves the selection by delta rows.
     */
    void navigate(int delta) {
        projectTable.selectIndex(projectTable.getSelectedIndex() + delta);
    }

    public void goBack() {
        // Going back from the first page does nothing.
        if (isAtStart()) {
            return;
        }
        navigate(-1);
    }
}
