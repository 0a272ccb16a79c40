package norterex;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class LinkMouseListener extends MouseAdapter {

    /**
     * A click outside every link does nothing.
     */
    public void mouseUp(MouseEvent e) {
        String link = this.linkAt(e.x, e.y);
        if (link != null) {
            NotificationManager.log.info("Link " + link + " clicked for " + this.notification);
            this.notification.validateName(link);
        }

    }

    private String linkAt(int x, int y) {
        try {
            // Throws when the point lies beyond the text; that case is treated as no link.
            int offset = this.text.getOffsetAtLocation(new Point(x, y));
            Iterator iterator = this.links.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                StyleRange styleRange = (StyleRange) entry.getValue();
                int start = styleRange.start;
                int end = start + styleRange.length;
                // The range is half-open: start is inside, start plus length is not.
                if (start <= offset && offset < end) {
                    return (String) entry.getKey();
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    LinkMouseListener(NotificationPopup popup, Notification notification, StyledText text, Map links) {
        this.owner = popup;
        this.notification = notification;
        this.text = text;
        this.links = links;
    }

    final Notification notification;
    final StyledText text;
    final Map links;
    final NotificationPopup owner;
}
