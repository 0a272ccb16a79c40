package norterex;

/**
 * Passed to the diff code as a cancel check, which throws DiffException once the request is
 * cancelled.
 */
class CancelCheck implements DiffCancellationCheck {
  final Cancellable request;
  final ComparePreviewTask preview;
  CancelCheck(ComparePreviewTask owner, Cancellable request) {
    preview = owner;
    this.request = request;
  }

  public void run() throws DiffException {
    if (request.isCancelled()) {
      throw new DiffException();
    }
  }
}
