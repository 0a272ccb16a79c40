package norterex;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells how idle a frame is from its shell, and watches the shell so that the scheduler hears of
 * every activation, deactivation and minimizing. Runs on the UI thread.
 */
final class IdleMonitor {
  @NotNull
  private final IdleTaskScheduler owner;

  // frame -> installed listener; frames that are gone drop out on their own
  private final Map listeners = new WeakHashMap();

  IdleMonitor(@NotNull IdleTaskScheduler owner) {
    this.owner = owner;
  }

  /**
   * MINIMIZED while the frame is minimized, INACTIVE while another window has the focus, null while
   * the frame is in use. The first call for a frame starts watching its shell.
   */
  @Nullable
  IdleLevel levelFor(@NotNull ParentFrame frame) {
    Shell shell = frame.getShell();
    // A frame without a live shell counts as inactive and is not watched.
    if (shell == null || shell.isDisposed()) {
      return IdleLevel.INACTIVE;
    }
    // Watching starts before the state is read, so even the first call is followed by change
    // reports.
    watch(frame, shell);
    if (shell.getMinimized()) {
      return IdleLevel.MINIMIZED;
    }
    // Compared by identity, so another shell of the same display being active also makes the frame
    // INACTIVE.
    if (shell.getDisplay().getActiveShell() != shell) {
      return IdleLevel.INACTIVE;
    }
    return null;
  }

  private void watch(final ParentFrame frame, Shell shell) {
    // One listener per frame; repeated calls add no duplicates.
    if (listeners.containsKey(frame)) {
      return;
    }
    ShellListener listener = new ShellListener() {
      public void shellActivated(ShellEvent e) {
        update(frame);
      }

      public void shellDeactivated(ShellEvent e) {
        update(frame);
      }

      public void shellIconified(ShellEvent e) {
        update(frame);
      }

      public void shellDeiconified(ShellEvent e) {
        update(frame);
      }

      // Closing is not reported; the next levelFor call sees the disposed shell instead.
      public void shellClosed(ShellEvent e) {
      }
    };
    shell.addShellListener(listener);
    // The listener is kept only weakly because it holds the frame; a strong value would keep the
    // weak key alive.
    listeners.put(frame, new WeakReference(listener));
  }

  /**
   * The shell reports focus changes before they are complete, so the level is read afterwards.
   * Frames the scheduler no longer tracks are left alone.
   */
  final void update(ParentFrame frame) {
    // Locks the owner only for the lookup; the deferred update runs later, outside this lock.
    synchronized (owner) {
      if (!owner.idleLevels.containsKey(frame)) {
        return;
      }
    }
    Fonts.runLater(new DeferredUpdate(owner, frame));
  }
}
