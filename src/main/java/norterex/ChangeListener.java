package norterex;

/**
 * Called after a group's selection changed.
 */
public interface ChangeListener {

    void onChanged();
}
