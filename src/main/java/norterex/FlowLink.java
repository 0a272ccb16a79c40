package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * A band painted between a change of the left document and its counterpart in the right one,
 * filled with the background color and outlined with the foreground color.
 */
final class FlowLink {
    final Color background;
    final Color foreground;
    final FlowEndpoint source;
    final FlowEndpoint target;

    /**
     * The colors are stored as given; nothing here disposes them.
     */
    FlowLink(Color background, Color foreground, FlowEndpoint source, FlowEndpoint target) {
        this.background = background;
        this.foreground = foreground;
        this.source = source;
        this.target = target;
    }
}
