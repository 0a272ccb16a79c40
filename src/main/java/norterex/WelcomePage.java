package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shown when no project window is open: choose projects to open, or clone or open a repository.
 * It follows the project list while it shows.
 */
final class WelcomePage extends ContentAndButtonsDialog implements ProjectListener {
    private final ProjectList projects;
    /**
     * Row i of projectList always shows shownClones entry i; fillList rebuilds both together.
     */
    private final List<CloneHolder> shownClones = new ArrayList<>();
    /**
     * Stays empty unless the page is closed through openSelected.
     */
    private List<CloneHolder> selectedClones = Collections.emptyList();
    private org.eclipse.swt.widgets.List projectList;
    private Button openButton;
    private boolean cloneChosen;
    private boolean openChosen;

    /**
     * @param preferences the preferences of the window the page belongs to
     */
    WelcomePage(@NotNull ProjectList projects, @NotNull Preferences preferences, @NotNull Context context) {
        // Application modal, so other windows cannot be used while the page is open.
        super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, context);
        this.projects = projects;
        setTitle("Welcome");
    }

    /**
     * Places the page where it was last closed and remembers where it is closed.
     */
    void registerOptions(@NotNull WindowState state) {
        setPlacement(state);
    }

    /**
     * Shows the page; true when the user chose to clone, to open a repository or to open projects.
     */
    boolean isOk() {
        // Clone, Open Repository and Open all close with code 2; the two flags and the selected
        // clones tell which one was chosen.
        return open() == 2;
    }

    boolean isCloneChosen() {
        return cloneChosen;
    }

    boolean isOpenChosen() {
        return openChosen;
    }

    /**
     * The projects chosen when the page was closed with Open.
     */
    @NotNull
    List<CloneHolder> getSelectedClones() {
        return selectedClones;
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        composite.setLayout(new GridLayout(1, false));
        WidgetFactory.createTextLabel("Open an existing project, or clone or open a repository:", composite);
        projectList = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 200;
        data.widthHint = 350;
        projectList.setLayoutData(data);
        // A single click only updates the Open button; a double click or Enter opens the
        // selection.
        projectList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateOpenButton();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                openSelected();
            }
        });
        // Runs before the button bar may exist, which is why updateOpenButton checks for a null
        // button.
        fillList();
        return composite;
    }

    @Override
    protected void populateButtonBar(@NotNull ButtonPanel buttonPanel) {
        UiAction cloneAction = new UiAction() {
            @Override
            protected void execute() {
                cloneChosen = true;
                close(2);
            }
        };
        cloneAction.setLabel("Clone Repository...");
        buttonPanel.addAction(cloneAction, ButtonKind.NORMAL);
        UiAction openRepositoryAction = new UiAction() {
            @Override
            protected void execute() {
                openChosen = true;
                close(2);
            }
        };
        openRepositoryAction.setLabel("Open Repository...");
        buttonPanel.addAction(openRepositoryAction, ButtonKind.NORMAL);
        UiAction openAction = new UiAction() {
            @Override
            protected void execute() {
                openSelected();
            }
        };
        openAction.setLabel("Open");
        openButton = buttonPanel.addAction(openAction, ButtonKind.NORMAL);
        // Enter in the page triggers Open.
        setDefaultButton(openButton);
        buttonPanel.addAction(new ButtonAction(this, DialogStrings.getCancelText(), -1), ButtonKind.SECONDARY);
        // Matches the button to the selection fillList may already have made.
        updateOpenButton();
    }

    public void projectAdded(ProjectTreeItem project) {
        changed();
    }

    public void changed() {
        // The refill runs later, when the page may already be disposed, hence the check.
        Fonts.runAsync(() -> {
            if (projectList != null && !projectList.isDisposed()) {
                fillList();
            }
        });
    }

    private void openSelected() {
        int[] indices = projectList.getSelectionIndices();
        // With nothing selected the page stays open.
        if (indices.length == 0) {
            return;
        }
        List<CloneHolder> chosen = new ArrayList<>();
        for (int index : indices) {
            // Selection indices map straight to shownClones because both were filled in the same
            // order.
            chosen.add(shownClones.get(index));
        }
        selectedClones = chosen;
        close(2);
    }

    private void fillList() {
        // A refill drops the user's selection and selects the first project again.
        shownClones.clear();
        shownClones.addAll(projects.getClones());
        projectList.removeAll();
        for (CloneHolder clone : shownClones) {
            projectList.add(clone.getName());
        }
        if (!shownClones.isEmpty()) {
            // The first project is preselected so Open works at once.
            projectList.select(0);
        }
        updateOpenButton();
    }

    private void updateOpenButton() {
        if (openButton != null && !openButton.isDisposed() && projectList != null) {
            openButton.setEnabled(projectList.getSelectionCount() > 0);
        }
    }
}
