package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected ref row's target commit through the injected runner; it is enabled only
 * while a ref row is selected.
 */
final class ApplyCommitAction extends NodeAction {
	private final ActionOutput output;
	private final ActionContext context;

	private final LogOpener applier;

	public ApplyCommitAction(@NotNull RevisionListModel treeView,
	                         @NotNull LogOpener applier, @NotNull ActionOutput output,
	                         @NotNull ActionContext context) {
		super(treeView);
		this.applier = applier;
		this.output = output;
		this.context = context;
		treeView.addAction(this);
	}

	protected boolean isApplicable(@NotNull RevisionListModel treeModel) {
		return treeModel.getSelectedRefRow() != null;
	}

	protected void performAction(@NotNull RevisionListModel treeModel) {
		// The cast to CommitData assumes the selected ref row is of that type.
		CommitData rootNode = (CommitData) Guard.notNull(treeModel.getSelectedRefRow());
		// getTarget returns the base field, so this id is the one passed as the base constructor
		// argument.
		CommitId lcaId = rootNode.getTarget();
		CommitRequest request = new CommitRequest(treeModel.getRoot(), rootNode.getRepo());
		MergeTarget revision = new MergeTarget(lcaId, null);
		applier.applyAction(request, revision, output, context);
	}

	@Override
	protected boolean isApplicable(Visitable v) {
		return isApplicable((RevisionListModel) v);
	}

	@Override
	protected void performAction(Object v) {
		performAction((RevisionListModel) v);
	}
}
