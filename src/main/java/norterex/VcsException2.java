package norterex;

public class VcsException2 extends Exception {
    public VcsException2() {
        this.detail = null;
    }

    /**
     * Takes the cause's message as its own, so e must not be null.
     */
    public VcsException2(final Throwable e) {
        super(e.getMessage(), e);
        this.detail = null;
    }
    private final String detail;
}
