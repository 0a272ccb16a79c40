package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class SplashClickListener extends MouseAdapter {

    /**
     * Any click closes the splash early.
     */
    public void mouseDown(MouseEvent e) {
        SplashScreen.hide();
    }
}
