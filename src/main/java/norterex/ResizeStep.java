package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

class ResizeStep
implements Runnable {
  final long startTime;
  final int[] steps;
  final Point startSize;
  final Point targetSize;
  final Shell shell;
  final int frameDelay;
  final ShellResizeAnimator owner;

  ResizeStep(ShellResizeAnimator owner, long startTime, int[] steps, Point startSize, Point targetSize, Shell shell, int frameDelay) {
    this.owner = owner;
    this.startTime = startTime;
    this.steps = steps;
    this.startSize = startSize;
    this.targetSize = targetSize;
    this.shell = shell;
    this.frameDelay = frameDelay;
  }

  public void run() {
    // The frame is chosen by elapsed time, not by how many frames have run, so late frames skip
    // ahead; at 130 ms the index is 130*5/300 = 2.
    int index = MathUtil.clamp(0, (int)((System.currentTimeMillis() - this.startTime) * (long)this.steps.length / 300L), this.steps.length - 1);
    int progress = this.steps[index];
    // Integer maths: going from 400 to 600 at progress 5 gives 400 + 200*5/10 = 500.
    int shellWidth = this.startSize.x + (this.targetSize.x - this.startSize.x) * progress / 10;
    int shellHeight = this.startSize.y + (this.targetSize.y - this.startSize.y) * progress / 10;
    Point size = this.shell.getSize();
    // Skips the resize when the size already matches, for example on the 0-progress frame.
    if (size.x != shellWidth || size.y != shellHeight) {
      // The minimum size is set first so a shrinking step is not blocked by a larger earlier
      // minimum.
      this.shell.setMinimumSize(shellWidth, shellHeight);
      this.shell.setSize(shellWidth, shellHeight);
    }
    // The run repeats until the last frame is used; that frame always runs, so the shell always
    // ends enabled at the target size.
    if (index + 1 < this.steps.length) {
      Fonts.runDelayed(this.frameDelay, this);
    } else {
      this.shell.setEnabled(true);
      this.owner.onAnimationEnd();
    }
  }
}
