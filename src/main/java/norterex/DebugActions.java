package norterex;

import java.util.Map;

/**
 * Debug menu action that writes the stacks of all running threads and the memory use to the log.
 */
class DebugActions extends UiAction {
    private static final LogSink log = LogManager.getLogSink("norterex.debug");

    public DebugActions() {
        setLabel("Log Threads and Memory");
    }

    @Override
    protected void execute() {
        StringBuilder builder = new StringBuilder("Threads:\n");
        // A snapshot of every live thread at call time; threads may have moved on before it is
        // logged.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            builder.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                builder.append("\tat ").append(element).append('\n');
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free heap; integer division truncates, e.g. 3,000,000 bytes
        // shows as 2929 KB.
        builder.append("Memory: ").append((runtime.totalMemory() - runtime.freeMemory()) / 1024).append(" KB used of ")
            .append(runtime.totalMemory() / 1024).append(" KB, max ").append(runtime.maxMemory() / 1024).append(" KB");
        log.info(builder.toString());
    }
}
