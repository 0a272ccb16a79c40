package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class IgnoreAction extends OperationGuard {

  /**
   * Ignoring is offered for untracked entries in the change filter or when every commit-filter
   * selection is untracked.
   */
  private static final Set ignoreKeys = EntryState.setOf(new EntryState[]{EntryState.UNTRACKED});
  private static final Set ignoreValues = FileState.setOf(new FileState[]{FileState.UNTRACKED});

  private final WindowStateSource context;

  public IgnoreAction(ChangesViewModel model, WindowStateSource context, ActionEnvironment task) {
    super(model, task);
    this.context = context;
    model.addListener(this);
  }

  protected boolean canIgnore(@NotNull ChangesViewModel model) {
    if (model.getChangeFilter().containsAny(ignoreKeys)) {
      return true;
    }
    // All-match over an empty selection would be true, so a selection is required first.
    return model.getCommitFilter().hasSelection() && model.getCommitFilter().allMatch(ignoreValues);
  }

  protected void ignore(@NotNull ChangesViewModel model) {
    Context ctx = this.model.getContext();
    // A single commit-filter selection is ignored directly by its exact path after confirmation;
    // otherwise the dialog picks a pattern for the change-filter selection.
    WorkingTreeDirectory commit = model.getCommitFilter().getSingleSelection();
    if (commit != null) {
      ProjectLocation node = commit.getEntry(true);
      String pathSpec = node.getPathText();
      String title = IgnoreMessages.getIgnoreLabel();
      String mainInstruction = IgnoreMessages.getIgnoreDirectoryQuestion(pathSpec);
      String hint = IgnoreMessages.getGitignoreNote();
      String restoreHint = IgnoreMessages.getIgnoreLabel();
      boolean eraseInHistory = false;
      if (!ConflictChecker.confirm(title, mainInstruction, hint, restoreHint, eraseInHistory, ctx)) {
        return;
      }
      IgnorePattern p;
      try {
        // A failure to build the pattern is turned into an unchecked error, so it is treated as
        // impossible for a path taken from the node.
        p = IgnorePattern.create(pathSpec, false, true, false);
      } catch (OperationException ex) {
        throw new CheckFailedException(ex);
      }

      // Pending ignores are grouped by project, then by path, with the pattern to write.
      Map todo = new HashMap();
      Map map = new HashMap();
      todo.put(node.getProject(), map);
      map.put(node.getPath(), p);

      this.model.getExecutor().execute(new IgnoreFilesOperation(Collections.singletonList(node), todo), new PrefixFilter("Ignore"));
    } else {
      IgnoreDialog dlg = new IgnoreDialog(model.getChangeFilter().getSelection(), ctx);
      dlg.setPlacement(context.getState("git.ignore.file"));
      if (!dlg.openConfirm()) {
        return;
      }
      IgnorePattern p = dlg.getPattern();

      Map todo = new HashMap();
      for (ProjectLocation selected : (Collection<ProjectLocation>) model.getChangeFilter().getSelection()) {
        ProjectContext project = selected.getProject();
        Map map = (Map) todo.get(project);
        if (map == null) {
          map = new HashMap();
          todo.put(project, map);
        }
        // A null dialog pattern means each file is ignored by its own path.
        if (p != null) {
          map.put(selected.getPath(), p);
        } else {
          IgnorePattern tmp;
          try {
            tmp = IgnorePattern.create(selected.getPathText(), false, false, false);
          } catch (OperationException ex) {
            throw new CheckFailedException(ex);
          }
          map.put(selected.getPath(), tmp);
        }
      }
      this.model.getExecutor().execute(new IgnoreFilesOperation(model.getChangeFilter().getSelection(), todo), new PrefixFilter("Ignore"));
    }
  }

  /**
   * Visibility and enabled state use different rules: visible only for one selected file that is
   * not already ignored.
   */
  protected boolean isIgnorable(@NotNull ChangesViewModel model) {
    WorkingTreeDirectory commit = model.getCommitFilter().getSingleSelection();
    return commit != null && !commit.getFileStatus().isIgnored();
  }

  @Override
  protected boolean isApplicable(ChangesViewModel model) {
    return canIgnore(model);
  }

  @Override
  protected boolean isEnabledFor(ChangesViewModel arg) {
    return isIgnorable(arg);
  }

  @Override
  protected void performAction(ChangesViewModel arg) {
    ChangesViewModel model = arg;
    ignore(model);
  }
}
