package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task on one repository of a project. Run by the operation executor, it executes on the
 * repository like any project operation. A task made for a set of changed paths (a refresh task)
 * can also run on the calling thread and be merged with a later task of the same repository while
 * both wait in a queue.
 */
public abstract class ProjectTask extends ProjectOperation {

   @NotNull
   private final Object repository;
   @NotNull
   private final Collection<RefreshRequest> paths;
   private final boolean recursive;

   protected ProjectTask(@NotNull ProjectContext repository) {
      super(repository);
      // Typed Object because it holds either a ProjectContext or a LocalRepository, depending on
      // the constructor.
      this.repository = repository;
      this.paths = Collections.emptyList();
      this.recursive = false;
   }

   protected ProjectTask(@NotNull LocalRepository repository, @NotNull Collection<RefreshRequest> paths, boolean recursive) {
      super(Collections.singleton(repository));
      this.repository = repository;
      // The paths are copied, so later changes to the caller's collection don't reach the task.
      this.paths = Collections.unmodifiableList(new ArrayList<RefreshRequest>(paths));
      this.recursive = recursive;
   }

   /**
    * The repository the task works on.
    */
   @NotNull
   public Object getRepository() {
      return repository;
   }

   /**
    * The changed paths the task was made for; empty for a task on the whole repository.
    */
   @NotNull
   public Collection<RefreshRequest> getPaths() {
      return paths;
   }

   /**
    * Only the paths constructor sets it; a whole-repository task is never recursive.
    */
   public boolean isRecursive() {
      return recursive;
   }

   /**
    * Runs the task on the calling thread; the start runnable, if any, runs first. Tasks that do
    * their work in execute only run the start runnable here.
    */
   public void run(@Nullable Runnable startRunnable) {
      // A null start runnable is allowed and skipped.
      if (startRunnable != null) {
         startRunnable.run();
      }
   }

   /**
    * A task that does the work of this one and the other, a later task of the same repository, or
    * null if the two can't be merged.
    */
   @Nullable
   public ProjectTask merge(@NotNull ProjectTask otherTask) {
      // The base task never merges. Subclasses that can combine queued refreshes override this.
      return null;
   }

   /**
    * Executed by the operation executor, a task runs on the executor's thread. Tasks that work
    * through the repository's request override this.
    */
   @Override
   protected Object execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                            @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                            @NotNull Cancellable cancellable) throws OperationException {
      // By default no work is done through the request. run(null) does nothing here and null is
      // returned, so the operation's result is null too.
      run(null);
      return null;
   }
}
