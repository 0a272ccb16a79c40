package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clone wizard page that picks the branch to check out from the source's branches, or clone-only
 * (no working tree checked out). The choice is handed to the wizard when the page is left with
 * Next, Enter or a double click, and the wizard goes on to the directory page.
 */
final class CloneLocalPanel extends AbstractWizardPage {

    private final CloneSession wizard;
    private final List<NodeCacheView> revisions = new ArrayList<NodeCacheView>();
    private org.eclipse.swt.widgets.List branchList;
    private Button cloneOnlyBox;

    public CloneLocalPanel(@NotNull CloneSession wizard) {
        super("Branch", wizard);
        this.wizard = wizard;
    }

    /**
     * The branches offered; the first is selected.
     */
    public void setRevisions(@NotNull List list) {
        revisions.clear();
        for (Object item : list) {
            // Each item must be a NodeCacheView. Any other type throws ClassCastException and
            // leaves the list partly filled.
            revisions.add((NodeCacheView) item);
        }
        // Before createControl there is no widget yet; createControl fills it from revisions
        // later. A disposed list is skipped.
        if (branchList != null && !branchList.isDisposed()) {
            fillList();
        }
    }

    @Override
    public String getDescription() {
        return "Select the branch to check out.";
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException();

        Composite composite = WidgetFactory.createComposite(parent);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        composite.setLayout(layout);

        new Label(composite, SWT.NONE).setText("Branch:");
        branchList = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        branchList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        fillList();

        cloneOnlyBox = new Button(composite, SWT.CHECK);
        cloneOnlyBox.setText("Clone only, do not check out a working tree");

        // A double click takes the branch and goes on, as Enter does.
        branchList.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                configure();
            }
        });
        return composite;
    }

    @Override
    public void onEnter() {
        configure();
    }

    @Override
    public void onLeave() {
        configure();
    }

    /**
     * Next takes the chosen branch and goes on, as Enter does.
     */
    @Override
    public void onNextPressed() {
        configure();
    }

    private void fillList() {
        // The list is cleared first, so refilling it through setRevisions adds no duplicates.
        branchList.removeAll();
        for (NodeCacheView revision : revisions) {
            branchList.add(revision.getBranchName());
        }
        if (!revisions.isEmpty()) {
            // The first branch is preselected, so a list the user never touched hands the first
            // branch to the wizard.
            branchList.select(0);
        }
    }

    @Nullable
    private NodeCacheView getSelectedRevision() {
        // Without a live widget, index 0 is used. An empty selection gives -1, which the next line
        // turns into null.
        int index = branchList != null && !branchList.isDisposed() ? branchList.getSelectionIndex() : 0;
        // The result is null when nothing is selected or no revisions are set.
        return index >= 0 && index < revisions.size() ? revisions.get(index) : null;
    }

    private void configure() {
        // Clone only counts as false until the box exists, is not disposed and is checked.
        boolean cloneOnly = cloneOnlyBox != null && !cloneOnlyBox.isDisposed() && cloneOnlyBox.getSelection();
        // This runs on enter, leave, Next and double click, so each of these hands the wizard the
        // current choice.
        wizard.configure(cloneOnly, getSelectedRevision());
    }
}
