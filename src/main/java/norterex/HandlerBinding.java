package norterex;

/**
 * Hands each error that Guard reports to two reporters in turn: the first one logs it, the second
 * one shows it to the user.
 */
final class HandlerBinding implements ErrorReporter {

    private final ErrorReporter first;
    private final ErrorReporter second;

    HandlerBinding(ErrorReporter first, ErrorReporter second) {
        this.first = first;
        this.second = second;
    }

    public void error(String message, Throwable t) {
        // The first reporter runs before the second, so an error is logged even when showing it
        // throws.
        first.error(message, t);
        second.error(message, t);
    }

    public void fatal(String message, Throwable t) {
        first.fatal(message, t);
        second.fatal(message, t);
    }
}
