package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A task on the files selected in a view. The executor hands in the log request of their
 * repository; the subclass's execute gets the files, the request and the refresh handler of the
 * view, which refreshes the files afterwards.
 */
abstract class BaseSelectionTask implements Operation
{
   protected static final LogSink log = LogManager.getLogSink("norterex.selection");

   @NotNull
   private final List files;


   protected BaseSelectionTask(@NotNull Collection files)
   {
      this.files = Collections.unmodifiableList(new ArrayList(files));
   }


   /**
    * The selected files themselves: the executor locks them while the task runs.
    */
   @NotNull
   public Set getDependencies()
   {
      return new LinkedHashSet(files);
   }


   public Object execute(
      @NotNull Object session,
      @NotNull Target target,
      @NotNull Context3 context,
      @NotNull ProgressReporter progress,
      @NotNull final Cancellable cancellable) throws OperationException
   {
      log.debug("Running " + this + " on " + files);
      execute(files,
              (LogRequest) session,
              target,
              (RefreshHandler) context,
              progress,
              cancellable);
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
