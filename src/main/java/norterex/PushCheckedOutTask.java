package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses what to push: selected items first, then selected tags, and otherwise the current
 * branch.
 */
class PushCheckedOutTask extends CheckedOutAction {

    @Override
    protected boolean onSelection(@NotNull Set views, @NotNull ActionCallback actionCallback) {
        // Exactly one repository view must be selected.
        Guard.require(views.size() == 1);
        GitRepositorySnapshot view = (GitRepositorySnapshot) views.iterator().next();
        if(state.hasItems()) {
            PushToRemoteAction.pushSelected(state.getItems(), view, outer.repository, outer.model, outer.callback);
        } else if(state.hasTags()) {
            PushToRemoteAction.pushSelected(state.getTagRefs(), view, outer.repository, outer.model, outer.callback);
        } else {
            Context parentContext = outer.model.getParentContext();
            NodeCacheView currentRef = view.getCurrentBranch();
            // A null current branch means HEAD is detached.
            if(currentRef == null) {
                ConflictChecker.showWarning(DialogTitles.getNoHeadTitle(), "HEAD does not point to a branch.", "You have to create a branch for the current commit first.", false, parentContext);
            } else {
                List refs = Collections.singletonList(currentRef);
                PushToRemoteAction.pushRefs(refs, view, outer.repository, outer.model, outer.callback);
            }
        }
        // Always returns true, including when only a warning was shown.
        return true;
    }

    PushCheckedOutTask(PushToRemoteAction outer, ChangesViewModel listener, ActionContext parentAction, PushContext options, UiAction finishCallback, RefreshResult state) {
        super(listener, parentAction, options, finishCallback);
        this.outer = outer;
        this.state = state;
    }

    final PushToRemoteAction outer;
    final RefreshResult state;
}
