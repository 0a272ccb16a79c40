package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A request for a session task: the context whose history the task's revisions resolve.
 */
public interface SessionRequest {
   /**
    * Never null; the task resolves its revisions against this context.
    */
   @NotNull
   Context getContext();
}
