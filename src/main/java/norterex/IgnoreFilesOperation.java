package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Appends one ignore pattern per selected file to the .gitignore in that file's parent directory.
 */
final class IgnoreFilesOperation extends FileOperation {
  private final Map patternsByFile;


  public IgnoreFilesOperation(Collection selectedNodes,
      Map patternsByFile) {
    super(selectedNodes);
    this.patternsByFile = patternsByFile;
  }

  @Override
  protected void process(List root, LogRequest context, Target target,
      StateRecorder specialItems, ProgressReporter progress,
      Cancellable cancel) throws OperationException {
    // Patterns are keyed by repository and then by file; every file in root must have an entry,
    // else requireNonNull fails.
    Map paths = (Map) patternsByFile.get(context.getProjectContext());
    Guard.requireNonNull(paths);
    logger.debug("Ignore " + root + " (pattern=" + paths + ")");
    Iterator i = root.iterator();
    while (i.hasNext()) {
      VfsPath file = (VfsPath) i.next();
      VfsPath dir = file.requireParent();
      IgnorePattern pattern = (IgnorePattern) paths.get(file);
      Guard.requireNonNull(pattern);
      // add pattern to .gitignore
      File directory = context.getRepository().getFile(dir);
      File gitignore = new File(directory, ".gitignore");
      GitIgnoreFile ignore;
      try {
        ignore = GitIgnoreFile.open(gitignore, context.getConfig().isUtf8());
      } catch (IOException e) {
        throw new OperationException("Could not read file '" + gitignore.getAbsolutePath() + "'.", e);
      }
      ignore.addPattern(pattern);
      // remove duplicate lines
      ignore.removeDuplicates();
      // write .gitignore
      try {
        ignore.write();
        // Recorded only after a successful write, so a failed write leaves no state marked as
        // changed.
        specialItems.record(dir, ChangeState.MODIFIED, true);
        specialItems.record(file, ChangeState.IGNORED, true);
      } catch (IOException e) {
        throw new OperationException("Could not write file '" + gitignore.getAbsolutePath() + "'.", e);
      }
    }
  }
}
