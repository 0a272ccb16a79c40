package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the add-tag dialog with the tag names as suggestions, then runs AddTagCommand in the
 * background.
 */
public final class AddTagOperation extends AbstractTagOperation
{
   private final ProjectContext repository;
   private final String tagName;
   private final ActionContext context;
   private final TaskRunner executor;
   private final Revision commit;

   public AddTagOperation( @NotNull ProjectContext repository, @NotNull String tagName, @NotNull ActionContext context,
      @NotNull TaskRunner executor, Revision commit )
   {
      super(repository);
      this.repository = repository;
      this.tagName = tagName;
      this.context = context;
      this.executor = executor;
      this.commit = commit;
   }

   @Override
   protected void execute( @NotNull BranchNameValidator nameValidator, @NotNull BranchNameChecker nameChecker,
      @NotNull List<String> localNames, @NotNull List<String> remoteNames, @NotNull CommitRefs commitRefs )
   {
      ValueHolder errorMessageHolder = new ValueHolder();
      // Resolved before the dialog opens. On failure the holder's message hides the push button
      // and becomes the info tooltip.
      RemoteRef pushRemote = findPushRemote(commitRefs, errorMessageHolder);

      // The name field offers the existing tags, which an equal name overwrites.
      List<String> tagNames = new ArrayList<String>();
      for (GitRef entry : commitRefs.getEntries())
      {
         if (entry.getNode().isTag())
         {
            tagNames.add(entry.getNode().getName());
         }
      }
      Collections.sort(tagNames, Equality.STRING_ORDER);
      AddTagDialog dialog = new AddTagDialog(tagName, nameChecker, tagNames, (String)errorMessageHolder.getValue(), context.getParentContext());
      if (!dialog.openConfirm())
      {
         return;
      }

      AddTagCommand command = new AddTagCommand(repository, dialog.getTagName(), commit, dialog.isOverwrite(), dialog.getMessage(),
         dialog.isPushRequested() ? pushRemote : null);
      executor.execute(command, new PrefixFilter("Add Tag"));
   }

   /**
    * Tries the configured target remote, then the first remote, then the only remote alias. With
    * no remotes and zero or several aliases, sets the message and returns null.
    */
   private static RemoteRef findPushRemote( @NotNull CommitRefs commitRefs, ValueHolder errorMessageHolder )
   {
      RemoteEntry targetRemote = commitRefs.findRemote(commitRefs.getTargetRemoteName());
      if (targetRemote != null)
      {
         return RemoteRef.forSvn(targetRemote.getRemote().getSection());
      }

      List<RemoteConfig> remotes = commitRefs.getRemotes();
      if (remotes.size() > 0)
      {
         return new RemoteRef(remotes.get(0).getName(), true);
      }

      List<Remote> remoteAliases = commitRefs.getRemoteAliases();
      if (remoteAliases.size() == 1)
      {
         return RemoteRef.forSvn(remoteAliases.get(0).getSection());
      }

      errorMessageHolder.setValue("Can't push because the target remote is not uniquely determined. Switch to a local, tracking branch to give NorteRex/Hg a hint to which remote to push to.");
      return null;
   }
}
