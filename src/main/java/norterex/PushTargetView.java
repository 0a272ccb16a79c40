package norterex;

/**
 * Holds the user's push target choice between dialog sessions.
 */
public interface PushTargetView {

    boolean isTrackingSelected();

    void setTrackingSelected(boolean flag);

    String getCustomRef();

    void setCustomRef(String s);

}
