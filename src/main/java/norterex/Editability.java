package norterex;

/**
 * Settings that tell whether the compared content may be edited.
 */
public interface Editability {
    /**
     * When false, the compared content is shown for reading only.
     */
    boolean isEditable();
}
