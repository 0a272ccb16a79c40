package norterex;

import com.miratra.sc.filemonitor.FileMonitor;

/**
 * Runs the file monitor's watch loop on its own thread, so it does not block the caller.
 */
class FileMonitorThread extends Thread {

    final FileMonitor monitor;
    final NorteRexLauncher owner;

    FileMonitorThread(NorteRexLauncher owner, FileMonitor monitor) {
        super();
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.watch();
    }
}
