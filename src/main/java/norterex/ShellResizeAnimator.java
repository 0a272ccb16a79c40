package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellResizeAnimator {
  public void animateResize(@NotNull Shell shell, @NotNull Point point) {
    if (shell == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (point == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Point currentSize = shell.getSize();
    // The shell stays disabled until the last frame runs in ResizeStep, so input is blocked during
    // the animation.
    shell.setEnabled(false);
    long startTime = System.currentTimeMillis();
    int duration = 300;
    int maxStep = 10;
    // progress per frame, in tenths of the way to the target size
    int[] steps = new int[]{0, 1, 5, 9, 10};
    // 300 ms divided by 5 frames is 60 ms between frames.
    int delay = 300 / steps.length;
    Fonts.runDelayed(delay, new ResizeStep(this, startTime, steps, currentSize, point, shell, delay));
  }

  protected void onAnimationEnd() {
  }

}
