package norterex;

/**
 * Boolean signal that threads can wait on; it stays set until reset.
 */
public final class ResettableLatch {

  private boolean signaled;

  public ResettableLatch(boolean initial) {
    this.signaled = initial;
  }

  public synchronized boolean isSignaled() {
    return signaled;
  }

  public synchronized void reset() {
    this.signaled = false;
  }

  public synchronized void set() {
    if (signaled) return;

    this.signaled = true;
    notifyAll();
  }

  public synchronized void await() {
    while (!signaled) {
      try {
        // Interrupts are swallowed and waiting simply continues.
        wait();
      } catch (InterruptedException e) {
      }
    }
  }

  public synchronized boolean awaitWithTimeout(int timeout) {
    while (!signaled) {
      try {
        wait(timeout);
        // At most one wait is made, so the result may be false before the timeout if woken
        // spuriously or by notifyAll.
        break;
      } catch (InterruptedException e) {
      }
    }
    return signaled;
  }

  public synchronized void awaitAndReset() {
    await();
    reset();
  }
}
