package norterex;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class ResolveConflictsCommand extends OperationGuard {
/**
 * Set used to enable the command whenever any file is unmerged, regardless of selection.
 */
private static final Set<UnmergedState> UNMERGED_STATES = UnmergedState.of(new UnmergedState[]{UnmergedState.UNMERGED});
	
public ResolveConflictsCommand(ChangesViewModel viewModel,ActionContext actionContext) {
	super(viewModel,actionContext);
	viewModel.addChangeListener(this);
}

protected boolean isEnabled(ChangesViewModel viewModel) {
	if(viewModel == null) {
		throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}else if(viewModel.getChangeFilter().contains(UNMERGED_STATES)) {
		return true;
	}else {
		// Without unmerged files, only a single selected node in conflicted state enables the
		// command.
		WorkingTreeDirectory choice = viewModel.getCommitFilter().getSingleCommit();
		if(choice == null) {
			return false;
		}else {
			return (choice.getCommit() == FileState.CONFLICTED);
		}
	}
}
protected void resolveSelectedConflicts(ChangesViewModel viewModel) {
	if(viewModel ==  null) {
		throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}else {
		Context context = this.model.getContext(); 
		WorkingTreeDirectory choice = viewModel.getCommitFilter().getSingleCommit();
		// The file row of a conflicted gitlink stands for its submodule as the tree node does.
		ProjectLocation submodule = choice != null ? choice.getTree(true) : getGitlinkConflict(viewModel.getChangeFilter());
		PrefixFilter filter = new PrefixFilter("Resolve");
		// A single selected conflicted node is handled as a submodule conflict, not a file
		// conflict.
		if(submodule != null){
			ResolveSubmoduleDialog submoduleDialog = new ResolveSubmoduleDialog(context);
			if(!submoduleDialog.openConfirm()) {
				return;
			}else {
				this.model.getRunner().run(new ResolveSubmoduleAction(submodule,submoduleDialog.isChecked()),filter);
			}
		}else {
			RefSelection state = viewModel.getChangeFilter();
			// Starts with every resolution allowed and removes those that some file's conflict
			// kind rules out.
			Set<ResolveChoice> possibleResolutions = new HashSet(Arrays.asList(new ResolveChoice[]{ResolveChoice.AS_IS,ResolveChoice.OURS,ResolveChoice.THEIRS}));
			// Separate set of resolutions for which the stage checkbox is offered.
			Set<ResolveChoice> possibleStagingResolutions = new HashSet(Arrays.asList(new ResolveChoice[]{ResolveChoice.OURS,ResolveChoice.THEIRS}));
			for (FileNode node : (Collection<FileNode>) state.getRefs()) {
				ChangeDetail confType = node.getDetail();
				// A file deleted by us has no ours content, so OURS is dropped for the whole
				// selection.
				if(confType == ChangeDetail.DELETED_BY_US) {
					possibleResolutions.remove(ResolveChoice.OURS);
				}else if(confType == ChangeDetail.DELETED_BY_THEM) {
					possibleResolutions.remove(ResolveChoice.THEIRS);
				}else if(confType == ChangeDetail.ADDED_BY_US) {
					possibleStagingResolutions.remove(ResolveChoice.OURS);
				}else if(confType == ChangeDetail.ADDED_BY_THEM) {
					possibleStagingResolutions.remove(ResolveChoice.THEIRS);
				}else if(confType == ChangeDetail.BOTH_MODIFIED) {
					possibleResolutions.remove(ResolveChoice.AS_IS);
					possibleStagingResolutions.remove(ResolveChoice.OURS);
					possibleStagingResolutions.remove(ResolveChoice.THEIRS);
				}
			}
			// Only the common set is checked; an empty staging set just hides the checkbox in the
			// dialog.
			if(possibleResolutions.isEmpty()) {
				ConflictChecker.showWarning(ResolveTexts.getTitle(), "There are no common resolutions possible for the selected files.", "Please resolve the files either one-by-one or by only selecting files of the same conflict-type.", false, context);
				return;
			}
			// The files are taken before the dialog opens, so later model changes do not affect
			// the action.
			Collection pendingCommits = state.getPendingCommits();
			ResolveConflictsDialog dialog = new ResolveConflictsDialog(possibleResolutions,possibleStagingResolutions,context);
			if(!dialog.openConfirm()) {
				return;
			}
			this.model.getRunner().run(new ResolveConflictsAction(pendingCommits,dialog.getChoice(),dialog.isStageFile()),filter);
		}
		
	}
}

/**
 * The submodule of the one selected file row when that row is a conflicted gitlink, else null.
 */
private static ProjectLocation getGitlinkConflict(RefSelection files) {
	if(files.getRefs().size() != 1 || !(files.getRefs().get(0) instanceof FileNode)) {
		return null;
	}
	ProjectLocation path = ((FileNode) files.getRefs().get(0)).getEntryPath(true);
	return ConflictSolverOpener.isGitlinkConflict(path.getProjectContext().getRootDirectory(), path.getPath().getRelativePath()) ? path : null;
}

protected boolean isResolvable(ChangesViewModel viewModel) {
	if(viewModel == null) {
		throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}else {
		return super.isEnabledFor(viewModel)&& this.isApplicable(viewModel);
	}
}
@Override
protected boolean isApplicable(ChangesViewModel setting) {
	return this.isEnabled(setting);
}
@Override
protected boolean isEnabledFor(ChangesViewModel target) {
	return this.isResolvable(target);
}

@Override
protected void performAction(ChangesViewModel target) {
this.resolveSelectedConflicts(target);
}

}
