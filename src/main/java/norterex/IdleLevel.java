package norterex;

/**
 * How idle a frame is: INACTIVE while another window has the focus, MINIMIZED while it is
 * minimized. Idle tasks of a root run once all of its frames are idle long enough.
 */
public enum IdleLevel {
    /**
     * IdleMonitor also reports a frame whose shell is missing or disposed as INACTIVE.
     */
    INACTIVE,
    MINIMIZED
}
