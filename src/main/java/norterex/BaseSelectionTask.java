package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A task on the files selected in a view, which may lie in several repositories. The files are
 * grouped by repository; for each a request is opened through the executor's sessions, and the
 * subclass's execute gets the paths, the request and the refresh handler of the view, which
 * refreshes the files afterwards; the request is released again, also when execute fails.
 */
abstract class BaseSelectionTask implements Operation
{
   protected static final LogSink log = LogManager.getLogSink("norterex.selection");

   @NotNull
   private final List files;
   /** The paths of the files by the repository that holds them, in selection order. */
   @NotNull
   private final Map filesByProject = new LinkedHashMap();


   /**
    * @param files the selected files: items of a change set, file nodes or the locations of paths
    *              in their repositories
    */
   protected BaseSelectionTask(@NotNull Collection files)
   {
      // Copied and unmodifiable; only used for logging and toString.
      this.files = Collections.unmodifiableList(new ArrayList(files));
      for (Iterator it = files.iterator(); it.hasNext(); )
      {
         Object file = it.next();
         // Each element must be a ChangeItem, a FileNode or a ProjectLocation; anything else fails
         // the cast.
         ProjectLocation location = file instanceof ChangeItem ? ((ChangeItem)file).getPath()
                                 : file instanceof FileNode ? ((FileNode)file).getEntryPath(true)
                                 : (ProjectLocation)file;
         // Repositories keep the order of their first selected file. The same path selected twice
         // is listed twice.
         List paths = (List)filesByProject.get(location.getProjectContext());
         if (paths == null)
         {
            paths = new ArrayList();
            filesByProject.put(location.getProjectContext(), paths);
         }
         paths.add(location.getRootPath());
      }
   }


   /**
    * The repositories of the selected files: the executor locks them while the task runs.
    */
   @NotNull
   public Set getDependencies()
   {
      // A copy, so the caller cannot change the grouping.
      return new LinkedHashSet(filesByProject.keySet());
   }


   public Object execute(
      @NotNull Object session,
      @NotNull Target target,
      @NotNull OperationRefresher context,
      @NotNull ProgressReporter progress,
      @NotNull final Cancellable cancellable) throws OperationException
   {
      log.debug("Running " + this + " on " + files);
      int index = 0;
      for (Iterator it = filesByProject.entrySet().iterator(); it.hasNext(); index++)
      {
         Map.Entry entry = (Map.Entry)it.next();
         ProjectContext project = (ProjectContext)entry.getKey();
         // One request per repository, released in the finally block even when execute throws.
         LogRequest request = ((RequestSource)session).request(new CacheDir(project.getRootDirectory()));
         try
         {
            // Each repository gets an equal share of the progress. With three repositories, the
            // second reports into slice 1 of 3.
            execute((List)entry.getValue(),
                    request,
                    target,
                    (RefreshHandler) context,
                    ProgressSlice.forIndex(progress, index, filesByProject.size()),
                    cancellable);
         }
         finally
         {
            request.release();
         }
      }
      // The task has no result of its own.
      return null;
   }


   /**
    * Does the work on the selected files.
    */
   protected abstract void execute(
      List files,
      LogRequest request,
      Target target,
      RefreshHandler refresh,
      ProgressReporter progress,
      Cancellable cancellable) throws OperationException;


   @Override
   public String toString()
   {
      return getClass().getSimpleName() + files;
   }
}
