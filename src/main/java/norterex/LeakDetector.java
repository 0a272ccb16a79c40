package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;

/**
 * Reports SWT resources that pile up, with ui.detectLeaks. The display must track its resources
 * (DeviceData.tracking); every minute the count of each resource class is compared with the last
 * one and the classes that grew are logged.
 */
final class LeakDetector implements Runnable {
    private static final LogSink LOG = LogManager.getLogSink("norterex.leaks");
    private static final long INTERVAL_MILLIS = 60000L;

    /**
     * Written only by check, which runs on the SWT thread.
     */
    private Map<String, Integer> lastCounts = new TreeMap<String, Integer>();

    public void start() {
        Thread thread = new Thread(this, "SWT leak detector");
        // A daemon thread, so the endless loop never keeps the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt is the only way to stop this loop.
                return;
            }
            // Display.getCurrent only returns a display on the SWT thread, so the count runs
            // there.
            Fonts.runInSwtThread(new Runnable() {
                public void run() {
                    check();
                }
            });
        }
    }

    void check() {
        Display display = Display.getCurrent();
        if (display == null || display.isDisposed()) {
            return;
        }
        DeviceData data = display.getDeviceData();
        // objects is null when tracking is off; nothing is reported in that case.
        if (data.objects == null) {
            return;
        }
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (Object object : data.objects) {
            if (object != null) {
                String name = object.getClass().getName();
                Integer count = counts.get(name);
                counts.put(name, count == null ? 1 : count + 1);
            }
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Integer last = lastCounts.get(entry.getKey());
            int before = last == null ? 0 : last;
            // Only growth is logged. A class that is new since the last round counts from 0, so
            // three new images log "0 -> 3". Classes that shrank stay silent.
            if (entry.getValue() > before) {
                LOG.info("SWT resources " + entry.getKey() + ": " + before + " -> " + entry.getValue());
            }
        }
        // The counts are replaced, not merged, so a class that disappeared counts from 0 again.
        lastCounts = counts;
    }
}
