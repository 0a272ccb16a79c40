package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Builds the first application window from the menu controller and display given to AppController.
 */
class AppWindowFactory implements Computation {
    final ActionMenuController context;
    final Display display;
    final AppController owner;

    AppWindowFactory(AppController owner, ActionMenuController menuController, Display display) {
        this.owner = owner;
        this.context = menuController;
        this.display = display;
    }

    public AppWindow create() {
        return new AppWindow(this.context, this.display);
    }
}
