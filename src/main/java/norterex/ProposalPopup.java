package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The list of completion proposals below the caret of the completed control.
 */
final class ProposalPopup {
    private final CompletionPopupController owner;
    private final Shell shell;
    private final Table table;
    private List proposals;

    ProposalPopup(@NotNull CompletionPopupController owner, @NotNull List proposals) {
        this.owner = owner;
        this.proposals = proposals;
        shell = new Shell(owner.control.getShell(), SWT.ON_TOP | SWT.RESIZE);
        shell.setLayout(new FillLayout());
        table = new Table(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
        table.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                applySelected();
            }
        });
        shell.addShellListener(new ShellAdapter() {
            public void shellDeactivated(ShellEvent e) {
                // closing is deferred, as the focus may just be moving back to the control
                shell.getDisplay().asyncExec(() -> {
                    // By the time this runs, the shell or control may be gone, or focus may have
                    // returned to the control or the popup. In any of those cases, it stays open.
                    if (!shell.isDisposed() && !owner.control.isDisposed() && !owner.control.isFocusControl()
                        && shell.getDisplay().getActiveShell() != shell) {
                        close();
                    }
                });
            }
        });
        fillTable();
    }

    @NotNull
    Shell getShell() {
        return shell;
    }

    /**
     * Opens the popup below the control, keeping the focus in the control.
     */
    void open() {
        // The top left corner is the control's bottom left corner, in display coordinates.
        Point location = owner.control.toDisplay(0, owner.control.getSize().y);
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Width is kept between 200 and 500 and height at most 250. For example, a computed
        // 120x400 becomes 200x250.
        shell.setBounds(location.x, location.y, Math.max(200, Math.min(size.x, 500)), Math.min(size.y, 250));
        shell.setVisible(true);
        owner.opened = true;
        // Focus goes back to the control, so typing continues there and keys reach handleKey.
        owner.control.setFocus();
    }

    void close() {
        // Closing twice is harmless. The flag is cleared, and only a live shell is disposed.
        owner.opened = false;
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    /**
     * Shows new proposals; with none left the popup closes.
     */
    void setProposals(@NotNull List newProposals) {
        // An empty list closes the popup instead of showing an empty table.
        if (newProposals.isEmpty()) {
            close();
            return;
        }
        proposals = newProposals;
        fillTable();
    }

    /**
     * Handles a key typed into the control while the popup is open; true when the popup used it.
     */
    boolean handleKey(@NotNull Event event) {
        int count = table.getItemCount();
        switch (event.keyCode) {
            case SWT.ARROW_UP:
                // With no selection (index -1), both up and down select the first row.
                table.setSelection(Math.max(0, table.getSelectionIndex() - 1));
                return true;
            case SWT.ARROW_DOWN:
                table.setSelection(Math.min(count - 1, table.getSelectionIndex() + 1));
                return true;
            case SWT.PAGE_UP:
                // Page moves step by 10 rows and stop at the first or last row.
                table.setSelection(Math.max(0, table.getSelectionIndex() - 10));
                return true;
            case SWT.PAGE_DOWN:
                table.setSelection(Math.min(count - 1, table.getSelectionIndex() + 10));
                return true;
            case SWT.CR:
            case SWT.KEYPAD_CR:
                applySelected();
                return true;
            case SWT.ESC:
                close();
                return true;
            default:
                return false;
        }
    }

    private void fillTable() {
        table.removeAll();
        for (Iterator it = proposals.iterator(); it.hasNext(); ) {
            CompletionProposal proposal = (CompletionProposal)it.next();
            new TableItem(table, SWT.NONE).setText(proposal.getDisplayText());
        }
        if (table.getItemCount() > 0) {
            // The first row is preselected, so Enter applies it without any arrow key.
            table.setSelection(0);
        }
    }

    private void applySelected() {
        int index = table.getSelectionIndex();
        // The index is checked against the list, since the table and the proposals may have gone
        // out of step.
        if (index < 0 || index >= proposals.size()) {
            return;
        }
        CompletionProposal proposal = (CompletionProposal)proposals.get(index);
        // Closed before the proposal is applied, so owner.opened is already false while the
        // control's text changes.
        close();
        owner.applyProposal(proposal);
    }
}
