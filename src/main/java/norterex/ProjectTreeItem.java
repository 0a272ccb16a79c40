package norterex;

/**
 * An item of a {@link ProjectTree}.
 */
public interface ProjectTreeItem extends Persistable {
    String getLabel();

    /**
     * Sets the user-visible label of this entry.
     *
     * @param value the label
     */
    void setLabel(String value);

    /**
     * Returns the user-visible path of this entry.
     *
     * @return the entry's path
     */
    String getPath();

    /**
     * Returns the user-visible description of this entry.
     *
     * @return the entry's description
     */
    String getDescription();
}
