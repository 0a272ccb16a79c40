package norterex;

/**
 * Supplies the result of a finished background task; it is created on the SWT thread, since the
 * result is a window.
 */
interface ResultSupplier extends Computation {
    /**
     * Creates the result, or returns null when there is nothing to show.
     */
    LogFrame createLogResult();

    @Override
    default Object create() {
        // Lets the generic create return the log window, or null.
        return createLogResult();
    }
}
