package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Check that loads the log for one session and feeds each entry to the owner.
 */
final class SessionBoundCheck extends AbstractSessionCheck {
   private final ProjectContext session;
   private final LogRequestStore store;
   private final LogGraphCache runner;
   final CommitGraphLoader owner;

   public SessionBoundCheck(ProjectContext session, LogRequestStore store, LogGraphCache runner, CommitGraphLoader owner, ProgressSink progress) {
      super(owner, progress);
      this.session = session;
      this.store = store;
      this.runner = runner;
      this.owner = owner;
   }

   // Returns whether at least one entry was visited.
   @Override
   protected boolean check(@NotNull Cancellable cancellable) {
      LogRequest request = this.store.createRequest(this.session);
      // A one-element array lets the callback, which is a separate object, record that an entry
      // arrived.
      boolean[] matched = new boolean[]{false};

      try {
         this.runner.loadLog(request, new CallbackHandler(this, matched, cancellable));
      } finally {
         request.close();
      }

      return matched[0];
   }
}
