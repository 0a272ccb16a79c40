package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The action that shows the selected rows, rendered by the result model, in a dialog: the summary
 * of the first row as the message and the full rendering of all rows as the details.
 */
final class ResultDialogPanel extends UiAction {
    /** Renders the rows plainly, neither selected nor focused. */
    private static final Condition PLAIN = new Condition() {
        @Override
        protected boolean test(Object value) {
            // False for every value, so no row is drawn as selected or focused.
            return false;
        }
    };

    private final ContentRenderer resultModel;
    private final RepoModel repoModel;
    private final ChangesViewModel changesModel;
    private final Context context;

    public ResultDialogPanel(@NotNull ContentRenderer resultModel, @NotNull RepoModel repoModel, @NotNull Context context) {
        // Exactly one of repoModel and changesModel is non-null; getRows picks the rows by which
        // one.
        this(resultModel, repoModel, null, context);
    }

    public ResultDialogPanel(@NotNull ContentRenderer resultModel, @NotNull ChangesViewModel changesModel, @NotNull Context context) {
        this(resultModel, null, changesModel, context);
    }

    private ResultDialogPanel(ContentRenderer resultModel, RepoModel repoModel, ChangesViewModel changesModel, Context context) {
        super("Show Result"); //$NON-NLS-1$
        this.resultModel = resultModel;
        this.repoModel = repoModel;
        this.changesModel = changesModel;
        this.context = context;
    }

    private List getRows() {
        // repoModel wins when set; otherwise the selected branches of changesModel are used.
        Collection rows = repoModel != null ? repoModel.getChanges() : changesModel.getSelectedBranches();
        // Copied into a list so rows can be taken by position.
        return new ArrayList(rows);
    }

    @Override
    protected boolean isEnabled() {
        // execute checks for rows again, since the selection can change between the two calls.
        return super.isEnabled() && !getRows().isEmpty();
    }

    @Override
    protected void execute() {
        List rows = getRows();
        if (rows.isEmpty()) {
            return;
        }
        StyledTextBuilder summary = new StyledTextBuilder();
        // Only the first row gives the summary, even when several are selected.
        resultModel.renderSummary(rows.get(0), summary);
        StyledTextBuilder details = new StyledTextBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                // A blank line goes between rows, none before the first, e.g. three rows give two
                // separators.
                details.append("\n\n"); //$NON-NLS-1$
            }
            resultModel.render(rows.get(i), PLAIN, details);
        }
        ConflictChecker.showWithParent(getName(), summary.toText(), details.toText(), false, context);
    }
}
