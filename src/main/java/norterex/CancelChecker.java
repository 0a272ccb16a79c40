package norterex;

/**
 * Turns cancellation into a DiffException the next time a long diff step checks it.
 */
class CancelChecker implements DiffCancellationCheck {
  final Cancellable handler;
  final CompareBlockBuilder owner;
  CancelChecker( CompareBlockBuilder owner, Cancellable handler ) {
    this.owner = owner;
    this.handler = handler;
  }
  public void run() throws DiffException {
    if( handler.isCancelled() ) {
      throw new DiffException();
    }
  }
}
