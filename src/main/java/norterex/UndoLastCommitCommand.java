package norterex;

public final class UndoLastCommitCommand extends OperationGuard {
	private final CommitOptionsHolder holder;
	
	public UndoLastCommitCommand(ChangesViewModel viewModel, CommitOptionsHolder holder, ActionContext actionContext) {
		super(viewModel,actionContext);
		this.holder = holder;
		// Registers for model changes so enablement is recomputed when the repository changes.
		viewModel.addChangeListener(this);
	}
	
	protected boolean hasRepository(ChangesViewModel viewModel) {
		if (viewModel == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			return viewModel.getRepository() != null;
		}
	}
	
	protected void undoLastCommit(ChangesViewModel viewModel) {
		if (viewModel == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			GitRepositorySnapshot repo = viewModel.getRepository();
			// The factory is started only when HEAD passes checkHeadValid for the current
			// repository.
			if (checkHeadValid(repo, UndoTexts.getTitle(), this.model.getContext())) {
				this.model.getRunner().execute(new UndoLastCommitFactory(this.holder, repo, this.model));
			}
		}
	}
	
	@Override
	protected boolean isApplicable(ChangesViewModel setting) {
		return this.hasRepository(setting);
	}

	@Override
	protected void performAction(ChangesViewModel target) {
		this.undoLastCommit(target);		
	}
}
