package norterex;

/**
 * A control that accepts text values keyed by a comparable object.
 */
public interface KeyedSink extends ControlHolder {
    void put(Comparable anObject, String s);
}
