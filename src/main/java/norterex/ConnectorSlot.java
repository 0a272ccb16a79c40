package norterex;

/**
 * Holds a connector and its column within the current line.
 */
class ConnectorSlot {
    /** The RoutePath that is currently at this position */
    private final RoutePath connector;
    /** Column position where the connector previously was */
    private final Integer column;
    /** True iff this slot is temporary */
    private final boolean temporary;

    /**
     * ctor
     * @param connector the connector, that is hold
     * @param column the optional column number, or null, if no column was allocated yet
     * @param temporary true iff the slot is temporary
     */
    public ConnectorSlot(RoutePath connector, Integer column, boolean temporary) {
        if (connector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.connector = connector;
        this.column = column;
        this.temporary = temporary;
    }

    public String toString() {
      return column + " - " + connector.toString();
    }

    public Integer getColumn() {
        return column;
    }

    public RoutePath getConnector() {
        RoutePath connector = this.connector;
        if (connector == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return connector;
    }

    public boolean isTemporary() {
        return temporary;
    }
}
