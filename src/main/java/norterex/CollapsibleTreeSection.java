package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CollapsibleTreeSection extends TreeSection {
    private final ShellResizeAnimator callback = new LayoutCallback(this);
    Control content;

    public CollapsibleTreeSection(String title, Composite composite) {
        super(title, composite);
    }

    @Override
    protected void setExpandedState(boolean expanded) {
        // Requires setContent to have been called first.
        Shell shell = content.getShell();

        Point target;
        // A zero preferred size hides the content for measuring; null restores its natural size.
        if (expanded) {
            // Expanding measures the full size, then collapses the content again so the animation
            // starts from the small size.
            setContentVisible(false);
            content.setVisible(true);

            // Measure with the content at its natural size
            target = LayoutUtils.computeDefaultSize(shell);

            // change back to perform animation
            setContentVisible(true);
            LayoutUtils.computeDefaultSize(shell);
        } else {
            // Preferred size is zero
            setContentVisible(true);

            // change to perform animation
            target = LayoutUtils.computeDefaultSize(shell);
        }

        // LayoutCallback finishes the change when the animation ends.
        callback.animateResize(shell, target);
    }

    /**
     * Changes the header text, e.g. to a summary of the collapsed content.
     */
    public void setText(String text) {
        setTitle(text);
    }

    public void setContent(Control content) {
        this.content = content;

        if (!isExpanded()) {
            setContentVisible(true);
            content.setVisible(false);
        }
    }

    final void setContentVisible(boolean visible) {
        // true forces a zero size, so the name means "collapse for the animation," not "show."
        LayoutUtils.setPreferredSize(content, visible ? new Point(0, 0) : null);
    }

}
