package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Set;

class PushTaskFilter
  extends ChangesTask
{

  ////////////////////////////////////////////////////////////////////////////////
  //
  // members

  final PushTask owner;

  ////////////////////////////////////////////////////////////////////////////////
  //
  // constructor
  PushTaskFilter(PushTask owner, ChangesViewModel changesSupport, ActionContext context, ContextSource contextSource, UiAction target) {
    super(changesSupport, context, contextSource, target);
    this.owner = owner;
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // ChangesTask overrides

  @Override
  protected boolean
  selectionAccepted(@NotNull Set<GitRepositorySnapshot> context, @NotNull ChangesSelection selection) {
    // Acceptance is delegated to the owning task's pushSelected.
    return owner.pushSelected(context);
  }
}
