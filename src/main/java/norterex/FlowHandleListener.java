package norterex;

/**
 * Receives the link, the handle and whether it is on the source side.
 */
public interface FlowHandleListener {
    void onHandleActivated(Object obj, Object obj2, boolean z);
}
