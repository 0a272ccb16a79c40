package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Set;

class PushRefFilter
  extends ChangesTask
{
  ////////////////////////////////////////////////////////////////////////////////
  //
  // members

  final RefreshResult pushSpec;
  final PushRefTask owner;

  ////////////////////////////////////////////////////////////////////////////////
  //
  // constructor

  PushRefFilter(PushRefTask owner, ChangesViewModel m, ActionContext context, ContextSource source, UiAction callback, RefreshResult changesSpec) {
    super(m, context, source, callback);
    this.owner = owner;
    this.pushSpec = changesSpec;
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // ChangesTask overrides

  @Override
  protected boolean
  selectionAccepted(@NotNull Set<GitRepositorySnapshot> context, @NotNull ChangesSelection selection) {
    // Branch items take precedence over tags; either case needs exactly one selected repository.
    if (pushSpec.hasItems()) {
      Guard.require(context.size() == 1);
      owner.pushBranches(context.iterator().next(), pushSpec.getItems());
      return true;
    }
    else if (pushSpec.hasTags()) {
      Guard.require(context.size() == 1);
      owner.pushBranches(context.iterator().next(), pushSpec.getTagRefs());
      return true;
    }

    // Without items or tags the selection is not accepted.
    return false;
  }

}
