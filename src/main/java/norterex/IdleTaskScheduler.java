package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs background tasks for repository roots once every frame showing that root has been idle for
 * the idle delay.
 */
public final class IdleTaskScheduler
  implements FileWatcher, ScopeTimer
{
  /**
   * Delay in seconds from 0 to 3600, default 300, read from the new property with the older name
   * as fallback; 300 gives 300000 ms.
   */
  private static final int IDLE_DELAY_MS = SystemProperties.getIntProperty("backgroundTasks.idleDelaySeconds", 0, 3600, SystemProperties.getIntProperty("backgroundTasks.idle-delay-seconds", 0, 3600, 300)) * 1000;

  static final LogSink LOG = LogManager.getLogSink("norterex.backgroundTask");

  @NotNull
  private final OrderingCache registry;

  @NotNull
  private final Map pendingTasks;

  // frame -> time and level since it went idle, null while it is active
  @NotNull
  final Map idleLevels;

  @NotNull
  private final TimerAction timer;

  @NotNull
  private final ProcessListener executor;

  @NotNull
  final IdleMonitor idleMonitor;

  public IdleTaskScheduler(@NotNull ProcessListener executor)
  {
    this.registry = OrderingCache.create();

    this.pendingTasks = new HashMap();

    this.idleLevels = new HashMap();
    this.executor = executor;
    this.timer = new SynchronizedTask(this, false);
    this.idleMonitor = new IdleMonitor(this);

    Fonts.runOnIdle(new UpdateRunnable(this));
  }

  /**
   * Tasks queue per root and may run at once if the root's frames are already idle.
   */
  public synchronized void schedule(File root, Runnable task, IdleLevel level)
  {
    LOG.debug("Scheduling " + task + " for " + root + " at level " + level + ".");
    List tasks = (List)this.pendingTasks.get(root);
    if (tasks == null) {
      tasks = new ArrayList();
      this.pendingTasks.put(root, tasks);
    }
    tasks.add(task);
    processIdleTasks();
  }

  public synchronized void ensureRegistered(File root, ParentFrame frame)
  {
    if (!rootsFor(frame).contains(root))
      register(root, frame);
  }

  /**
   * A root may be registered only once per frame; a frame's first root adds it as active with a
   * null idle state.
   */
  public synchronized void register(File root, ParentFrame frame)
  {
    LOG.debug("Registering " + root + " for " + frame + ".");

    Guard.require(!this.registry.framesOf(root).contains(frame));

    boolean isNewFrame = !hasRoots(frame);

    this.registry.put(root, frame);
    if (!isNewFrame) {
      processIdleTasks();
    } else {
      LOG.debug("  ... frame is new, installing listeners.");

      this.idleLevels.put(frame, null);

      Fonts.runLater(new DeferredUpdate(this, frame));
    }
  }

  public synchronized void unregisterIfRegistered(File root, ParentFrame frame)
  {
    if (rootsFor(frame).contains(root))
      unregister(root, frame);
  }

  /**
   * Tasks of a root are dropped once no frame shows it; a frame with no roots left stops being
   * tracked.
   */
  public synchronized void unregister(File root, ParentFrame frame)
  {
    LOG.debug("Unregistering " + root + " for " + frame + ".");

    Guard.require(this.registry.framesOf(root).contains(frame));
    Guard.require(this.idleLevels.containsKey(frame));

    this.registry.remove(root, frame);
    if (this.registry.framesOf(root).isEmpty()) {
      LOG.debug("  ... removing all tasks for root.");
      this.pendingTasks.remove(root);
    }
    if (!hasRoots(frame)) {
      LOG.debug("  ... frame is obsolete, removing.");

      this.idleLevels.remove(frame);
    }
    processIdleTasks();
  }

  public synchronized void unregisterAll(ParentFrame frame)
  {
    // rootsFor returns a fresh set, so unregistering while iterating is allowed.
    Iterator iterator = rootsFor(frame).iterator();
    while (iterator.hasNext()) {
      File root = (File)iterator.next();
      unregister(root, frame);
    }
  }

  /** Registers the root for the frame, as register does: its tasks run while the frame is idle. */
  public void schedule(File root, ParentFrame frame)
  {
    register(root, frame);
  }

  /** Unregisters the root for the frame, as unregister does. */
  public void unschedule(File root, ParentFrame frame)
  {
    unregister(root, frame);
  }

  /** Unregisters every root of the frame, as unregisterAll does. */
  public void unscheduleAll(ParentFrame frame)
  {
    unregisterAll(frame);
  }

  private Set rootsFor(ParentFrame frame)
  {
    HashSet roots = new HashSet();

    Iterator iterator = this.registry.allRoots().iterator();
    while (iterator.hasNext()) {
      File root = (File)iterator.next();
      if (this.registry.framesOf(root).contains(frame)) {
        roots.add(root);
      }
    }
    return roots;
  }

  /**
   * A frame counts as idle once its idle state is at least the delay old, e.g. idle since 10000
   * with a 300000 ms delay qualifies from 310000.
   */
  final void processIdleTasks()
  {
    LOG.debug("Processing tasks");
    long now = System.currentTimeMillis();

    // frames that have been idle for at least the idle delay
    HashSet idleFrames = new HashSet();
    Iterator frameIterator = this.idleLevels.keySet().iterator();
    while (frameIterator.hasNext()) {
      ParentFrame frame = (ParentFrame)frameIterator.next();
      TimestampedValue idleState = (TimestampedValue)this.idleLevels.get(frame);
      if ((idleState == null) || 
        (idleState.getTimestamp() > now - IDLE_DELAY_MS)) {
        continue;
      }
      idleFrames.add(frame);
    }

    if (idleFrames.isEmpty()) {
      LOG.debug(" ... no idle frames.");
      reconfigureTimer();
      return;
    }

    // only roots whose frames are all idle may run their tasks
    ArrayList tasks = new ArrayList();
    Iterator rootIterator = this.registry.allRoots().iterator();
    while (rootIterator.hasNext()) {
      File root = (File)rootIterator.next();

      Set frames = this.registry.framesOf(root);
      // A root with no frames passes containsAll, so its tasks would run too.
      if (idleFrames.containsAll(frames)) {
        List rootTasks = (List)this.pendingTasks.remove(root);
        if (rootTasks != null) {
          tasks.addAll(rootTasks);
        }
      }
    }

    if (tasks.size() <= 0) {
      LOG.debug(" ... no idle tasks.");
      reconfigureTimer();
      return;
    }
    LOG.debug(" ... idle tasks: " + tasks);

    // The tasks were removed from pending before submission, so each runs at most once.
    this.executor.submit(new RunnableListRunner(this, tasks));

    reconfigureTimer();
  }

  /**
   * Waits for the frame that will first reach the idle delay; frames active or already past it are
   * skipped.
   */
  private void reconfigureTimer() {
    LOG.debug("Reconfiguring timer.");

    if (this.pendingTasks.isEmpty()) {
      LOG.debug(" ... no tasks registered.");
      this.timer.cancel();
      return;
    }

    long now = System.currentTimeMillis();
    int delay = Integer.MAX_VALUE;
    Iterator iterator = this.idleLevels.values().iterator();
    while (iterator.hasNext()) {
      TimestampedValue idleState = (TimestampedValue)iterator.next();
      if (idleState == null) {
        continue;
      }
      // For example, idle 120000 ms ago with a 300000 ms delay leaves 180000 ms.
      int remaining = IDLE_DELAY_MS - (int)(now - idleState.getTimestamp());
      if (remaining <= 0) {
        continue;
      }
      delay = Math.min(delay, remaining);
    }
    // The maximum int still set means no frame is counting down.
    if (delay == Integer.MAX_VALUE) {
      LOG.debug(" ... no idle-going frames.");
      this.timer.cancel();
      return;
    }
    LOG.debug(" ... rescheduling timer for " + delay + " ms.");

    this.timer.setDelay(delay);
    this.timer.restart();
  }

  /**
   * A null level marks the frame active; an unchanged level does nothing.
   */
  void setIdleLevel(ParentFrame frame, @Nullable IdleLevel level)
  {
    TimestampedValue idleState = (TimestampedValue)this.idleLevels.get(frame);
    if (((idleState != null) && (level == idleState.getValue())) || ((idleState == null) && (level == null)))
    {
      return;
    }LOG.debug("Setting idle level " + level + " for " + frame);

    // a frame that stays idle keeps the time it went idle
    if ((idleState != null) && (level != null)) {
      this.idleLevels.put(frame, new TimestampedValue(idleState.getTimestamp(), level));
      processIdleTasks();
      return;
    }this.idleLevels.put(frame, level != null ? new TimestampedValue(System.currentTimeMillis(), level) : null);

    processIdleTasks();
  }

  private boolean hasRoots(ParentFrame frame)
  {
    Iterator iterator = this.registry.allRoots().iterator();
    while (iterator.hasNext()) {
      File root = (File)iterator.next();
      if (this.registry.framesOf(root).contains(frame)) {
        return true;
      }
    }
    return false;
  }
}
