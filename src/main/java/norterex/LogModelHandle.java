package norterex;

/**
 * The model behind a list view, as its controller hands it out.
 */
public interface LogModelHandle {
}
