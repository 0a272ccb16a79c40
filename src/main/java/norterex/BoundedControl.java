package norterex;

/**
 * A control whose range is set by a serial number and watermark for each end.
 */
public interface BoundedControl extends ControlHolder {
    void setLowerBound(long serialNo, long watermark);

    void setUpperBound(long serialNo, long watermark);
}
