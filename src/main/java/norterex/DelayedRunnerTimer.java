package norterex;

class DelayedRunnerTimer extends ThrottledRunner {
  final DelayedRunner owner;

  DelayedRunnerTimer(DelayedRunner owner, int delay, boolean trailing) {
    super(delay, trailing);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    synchronized (owner) {
      // Runs the latest pending task while holding the owner's lock, so schedule waits for it to
      // finish.
      owner.pending.run();
    }
  }
}
