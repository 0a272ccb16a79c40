package norterex;

/**
 * Holds the reset mode that the reset dialog starts with and that it stores as the default.
 */
interface ResetModeState {

    /**
     * @return  the stored mode, or <code>null</code> if none has been stored yet
     */
    ResetMode getMode();

    /**
     * The dialog calls this only when make default is selected; the next dialog opened on this
     * state starts with this mode.
     */
    void setMode(ResetMode mode);
}
