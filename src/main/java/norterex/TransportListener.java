package norterex;

/**
 * Follows the validation of the command lines that run through one opened transport, in the
 * context in which problems are shown to the user.
 */
public class TransportListener implements ValidationListener {
    private final Context context;

    /**
     * The context is kept as given; validation problems are shown in it.
     */
    public TransportListener(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
