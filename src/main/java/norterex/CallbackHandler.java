package norterex;

/**
 * Visitor passed to the log loader; marks the shared flag and forwards each entry to the owning
 * loader.
 */
class CallbackHandler implements EntryVisitor {
   final boolean[] matched;
   final Cancellable cancellation;
   final SessionBoundCheck owner;

   CallbackHandler(SessionBoundCheck owner, boolean[] matched, Cancellable cancellation) {
      this.owner = owner;
      this.matched = matched;
      this.cancellation = cancellation;
   }

   public boolean onEntry(CommitRefNode node) {
      // Set before visiting, so the flag is true even if the visit rejects the entry.
      matched[0] = true;
      return owner.owner.visit(node);
   }

   /**
    * Called by the loader to abort loading by throwing when the cancellable reports cancellation.
    */
   public void checkCancelled() throws OperationCancelledException {
      if(cancellation.isCancelled()) {
         throw new OperationCancelledException();
      }
   }
}
