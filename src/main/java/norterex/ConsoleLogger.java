package norterex;

public class ConsoleLogger implements AppLogger {
    /**
     * Trace output is dropped.
     */
    public void trace(String message) {

    }

    public void info(String message) {
        System.out.println(message);
    }

    public void warn(String message) {
        System.err.println(message);
    }

    public void error(String message, Throwable error) {
        System.err.println(message);
        if (error != null) {
            error.printStackTrace();
        }
    }

    public void debug(String message) {
        // Debug shares trace and is dropped too.
        trace(message);
    }
}
