package norterex;

/**
 * Each fire method on NodeListenerList calls one of these on every listener.
 */
public interface TreeModelListener {
    void onEvent(VcsModel model);

    void onRefresh(VcsNode node);

    void onChange(TreeChangeEvent event);

    void onEventWithArgs(VcsModel model, TreeRefreshToken token);
}
