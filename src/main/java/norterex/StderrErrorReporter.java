package norterex;

import java.io.PrintStream;

/**
 * Reporter that ignores the message text and prints the current thread and the cause's stack trace
 * to standard error.
 */
public class StderrErrorReporter implements ErrorReporter {

    public void error(String message, Throwable cause) {
        printTo(cause, System.err);
    }

    public void fatal(String message, Throwable cause) {
        printTo(cause, System.err);
    }

    /**
     * A null cause throws NullPointerException after the thread line is printed.
     */
    private void printTo(Throwable cause, PrintStream out) {
        out.println(Thread.currentThread());
        cause.printStackTrace(out);
    }
}
