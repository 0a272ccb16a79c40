package norterex;

import org.eclipse.swt.widgets.Display;

class ApplicationInitTask implements Runnable {

    final MainWindow model;
    final Display display;
    final NorteRexLauncher owner;

    ApplicationInitTask(NorteRexLauncher owner, MainWindow model, Display display) {
        this.owner = owner;
        this.model = model;
        this.display = display;
    }

    public void run() {
        owner.setupUpdates(model, display);
        owner.configureAboutDialog(model);
    }
}
