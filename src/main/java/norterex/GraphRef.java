package norterex;

/**
 * Read-only view of a ref: its kind flags and short and full names.
 */
public interface GraphRef {
    /**
     * These are three separate flags; nothing here makes them exclusive.
     */
    public boolean isRemote();

    public boolean isTag();

    public boolean isHead();

    public String getFullName();

    public String getName();
}
