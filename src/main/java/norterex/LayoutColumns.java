package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the logical output columns of a line and the connectors in them.
 */
class LayoutColumns {
    /**
     * Slots exist only between startLine and endLine. Every null entry is a free column, and nulls
     * are kept so indexes stay column numbers.
     */
    private static final LogSink logger = LogManager.getLogSink("sc.vcs.loggraph.layout");


    /**
     * Slots of the current line; null marks a free column.
     * Only set between startLine and endLine.
     */
    private List/*<ConnectorSlot>*/ slots;

    /** Connectors of the previous line, by column. */
    private List/*<RoutePath> */previousConnectors = new ArrayList();

    /** Returns a list of all known connectors, null connectors will not be returned here */
    public List/*<RoutePath>*/ getConnectors() {
        Guard.requireNonNull(slots);
        List/*<RoutePath>*/ connectors = new ArrayList/*<RoutePath>*/();
        for (Iterator/*<ConnectorSlot>*/ it = slots.iterator(); it.hasNext(); ) {
            ConnectorSlot slot = (ConnectorSlot) it.next();
            if (slot == null) continue;
            connectors.add(slot.getConnector());
        }
        return connectors;
    }

    /**
     * Called as first method, after the display column was assigned
     */
    public void startLine(RouteEndpoint layout) {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting line " + layout);
        }
        Guard.require(slots == null);
        slots = new ArrayList/*<ConnectorSlot>*/();
        for (int i = 0, size = previousConnectors.size(); i < size; i++) {
            RoutePath connector = (RoutePath)previousConnectors.get(i);
            ConnectorSlot slot = connector != null
              ? new ConnectorSlot(connector, Integer.valueOf(i), false)
              : null;
            slots.add(slot);
        }
        logColumns();
    }

    /**
     * Frees the slot of a connector that shall not be used in the line anymore.
     */
    public void stopConnector(RoutePath connector) {
        if (connector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Stopping connector " + connector);
        }

        Guard.requireNonNull(slots);
        ConnectorSlot slot = findSlot(connector);
        Guard.require(slot != null);
        // The slot becomes a gap instead of being removed, so the other columns keep their indexes
        // until compactColumns.
        slots.set(slots.indexOf(slot), null);

        logColumns();
    }

    /**
     * Adds a connector to the current line, near the previous connector ending at its start if there is one.
     */
    public void startConnector(RoutePath connector) {
        if (connector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Starting connector " + connector);
        }

        Guard.requireNonNull(slots);
        // A connector continuing one that ended at its start is placed at or near that column;
        // otherwise it takes the first free column.
        RoutePath previousConnector = findPreviousConnector(connector.getStart());
        if (previousConnector != null) {
            replaceConnector(connector, previousConnector);
        } else {
            addToFreeSlot(connector);
        }

        logColumns();
    }

    /**
     * Moves connectors into a free column on their left, unless they came from a column further right,
     * and removes trailing free columns.
     */
    public void compactColumns() {
        if (logger.isDebugEnabled()) {
            logger.debug("Compacting columns");
        }

        Guard.requireNonNull(slots);
        int i = 1;
        while (i < slots.size()) {
            ConnectorSlot diff = (ConnectorSlot)slots.get(i);
            // i-- can bring i back to 0, where there is no left slot to move into.
            if (diff == null || i == 0) { i++; continue; }

            ConnectorSlot preDiff = (ConnectorSlot)slots.get(i - 1);
            if (preDiff != null) { i++; continue; }
            Integer beforePos = diff.getColumn();
            if (beforePos != null && beforePos.intValue() > i) { i++; continue; }
            slots.set(i - 1, diff);
            slots.set(i, null);
            i--;
        }
        // remove trailing nulls
        while (slots.size() > 0 && slots.get(slots.size() - 1) == null) {
            slots.remove(slots.size() - 1);
        }
        logColumns();
    }

    /**
     * Attaches the previous and the current connectors to node and the current ones to successor,
     * then returns the columns of the end nodes of the current connectors.
     */
    public Map/*<RouteEndpoint,Integer>*/ endLine(RouteEndpoint node, RouteEndpoint successor) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Guard.requireNonNull(slots);
        attachAll(previousConnectors, node);
        attachAll(toConnectorList(slots), node);
        attachAll(toConnectorList(slots), successor);
        previousConnectors = toConnectorList(slots);
        slots = null;
        return buildConnectorMap();
    }

    /**
     * Compares end nodes by identity and returns the first match.
     */
    public RoutePath findConnectorFor(Commit node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Guard.requireNonNull(slots);
        for (int i = 0, size = slots.size(); i < size; i++) {
            ConnectorSlot slot = (ConnectorSlot)slots.get(i);
            if (slot == null) continue;
            RoutePath connector = slot.getConnector();
            if (connector.getEnd() == node) return connector;
        }
        return null;
    }

    public Integer indexOfConnector(RoutePath connector) {
        if (connector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Guard.require(slots != null);
        for (int i = 0, size = slots.size(); i < size; i++) {
            ConnectorSlot slot = (ConnectorSlot)slots.get(i);
            if (slot != null && slot.getConnector() == connector) return Integer.valueOf(i);
        }
        return null;
    }

    /**
     * Extends the connector of each not-null slot from node to child.
     * A connector that stays in its column gets a line, otherwise a curve.
     */
    public void extendConnectors(Commit node, Commit child) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Extend connectors " + node.getData() + " -> " + (child != null ? child.getData() : null));
        }

        for (int i = 0, size = slots.size(); i < size; i++) {
            ConnectorSlot slot = (ConnectorSlot)slots.get(i);
            if (slot == null) continue; // no open connector here
            Integer column = slot.getColumn();
            boolean temporary = slot.isTemporary();
            RoutePath connector = slot.getConnector();

            // column == null implies temporary == true
            if (column == null) {
                Guard.require(temporary);
                column = Integer.valueOf(connector.getStart().getHeight());
            }
            if (column.intValue() == i) {
                if (child != null) {
                    connector.addLine(child, i, Alignment.CENTER_TOP);
                }
            } else {
                // Only a connector that existed in the previous line draws the rest of its old
                // column before curving.
                if (!temporary) {
                    connector.addLine(node, column.intValue(), Alignment.CENTER_BOTTOM);
                }
                if (child != null) {
                    connector.addCurve(child, i, Alignment.CENTER_TOP);
                }
            }
        }
        logColumns();
    }

    public void finishConnectors() {
        for (int i = 0, size = slots.size(); i < size; i++) {
            ConnectorSlot slot = (ConnectorSlot)slots.get(i);
            if (slot == null) continue;
            slot.getConnector().simplify();
        }
    }

    // Helper methods


    /**
     * Will only search within previousConnectors.
     */
    private RoutePath findPreviousConnector(Commit node) {
        for (int i = 0, size = previousConnectors.size(); i < size; i++) {
            RoutePath connector = (RoutePath)previousConnectors.get(i);
            if (connector == null) continue;
            if (connector.getEnd() != node) continue;
            return connector;
        }
        return null;
    }

    private void addToFreeSlot(RoutePath connector) {
        if (connector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // the column is not known yet
        ConnectorSlot dummySlot = new ConnectorSlot(connector, null, true);
        // look for a free first slot
        for (int i = 0, size = slots.size(); i < size; i++) {
            if ((ConnectorSlot)slots.get(i) != null) continue;
            slots.set(i, dummySlot);
            return;
        }
        slots.add(dummySlot);
    }

    /**
     * Reuses the previous column exactly when it is free and within the current line; otherwise
     * the connector is placed next to a sibling.
     */
    private void replaceConnector(RoutePath newConnector, RoutePath previousConnector) {
        final int sourcePos = previousConnector.getLastPos();
        if (slots.size() > sourcePos && (ConnectorSlot)slots.get(sourcePos) == null) {
            // if the same position is free, then we can reuse this slot exactly
            ConnectorSlot slot = new ConnectorSlot(newConnector, Integer.valueOf(sourcePos), true);
            slots.set(sourcePos, slot);
            return;
        }
        insertConnector(newConnector);
    }

    /**
     * Called, iff the previous position of the path is not free.
     * Places the new connector next to the first connector with the same start:
     * in a free column on its left or right, inserted on its right,
     * or else appended at the end.
     */
    private void insertConnector(RoutePath newConnector) {
        int size = slots.size();
        for (int i = 0; i < size; i++) {
            ConnectorSlot slot = (ConnectorSlot)slots.get(i);
            if (slot == null) continue;
            if (slot.getConnector().getStart() != newConnector.getStart()) continue;
            if (i > 0 && slots.get(i - 1) == null) {
                slots.set(i - 1, new ConnectorSlot(newConnector, Integer.valueOf(i), true));
            } else if (i < size - 1) {
                ConnectorSlot nextSlot = (ConnectorSlot)slots.get(i + 1);
                if (nextSlot == null) {
                    slots.set(i + 1, new ConnectorSlot(newConnector, Integer.valueOf(i), true));
                } else {
                    int nextCol = Guard.requireNonNull(nextSlot.getColumn()).intValue();
                    if (nextCol <= i + 1) {
                        slots.add(i + 1, new ConnectorSlot(newConnector, Integer.valueOf(i), true));
                    } else {
                        slots.add(new ConnectorSlot(newConnector, Integer.valueOf(i), true));
                    }
                }
            } else {
                // i is the last position, append the new column
                slots.add(new ConnectorSlot(newConnector, Integer.valueOf(i), true));
            }
            return;
        }
        // no connector with the same start, the column is not known yet
        slots.add(new ConnectorSlot(newConnector, null, true));
    }

    /**
     * Maps each end node to its column. Each connector's last drawn column must equal its index,
     * and two connectors with the same end node fail the duplicate check.
     */
    private Map/*<RouteEndpoint,Integer>*/ buildConnectorMap() {
        Map/*<RouteEndpoint,Integer>*/ map = new HashMap/*<RouteEndpoint,Integer>*/();
        for (int i = 0, size = previousConnectors.size(); i < size; i++) {
            RoutePath connector = (RoutePath)previousConnectors.get(i);
            if (connector == null) continue;
            int lastPos = connector.getLastPos();
            if (lastPos != i) {
                throw new CheckFailedException(i + "!=" + lastPos + ": " + describeColumns());
            }
            Integer prev = (Integer)map.put(connector.getEnd(), Integer.valueOf(connector.getLastPos()));
            Guard.require(prev == null);
        }
        return map;
    }

    private ConnectorSlot findSlot(RoutePath connector) {
        for (Iterator/*<ConnectorSlot>*/ it = slots.iterator(); it.hasNext(); ) {
            ConnectorSlot slot = (ConnectorSlot)it.next();
            if (slot == null) continue;
            if (slot.getConnector() == connector) return slot;
        }
        return null;
    }

    private String describeColumns() {
        StringBuilder result = new StringBuilder();
        for (int i = 0, size = previousConnectors.size(); i < size; i++) {
            RoutePath connector = (RoutePath)previousConnectors.get(i);
            result.append(i);
            result.append(": ");
            if (connector == null) {
                result.append("\n");
                continue;
            }
            result.append(connector);
            result.append(",");
            result.append(connector.getLastPos());
            result.append(",");
            result.append(connector.isReversed());
            result.append("\n");
        }
        return result.toString();
    }

    private void logColumns() {
        if (!logger.isTraceEnabled()) return;

        StringBuilder b = new StringBuilder();
        for (Iterator it = slots.iterator(); it.hasNext(); ) {
            ConnectorSlot col = (ConnectorSlot)it.next();
            if (col == null) {
                b.append("NULL");
            } else {
                RoutePath c = col.getConnector();
                b.append(NodeFormatter.format(c) + "(" + col.getColumn() + "," + (col.isTemporary() ? "+" : "-") + ")");
            }
            if (it.hasNext()) {
                b.append("|");
            }
        }
        logger.trace("    " + b);
    }

    // Static helper methods

    private static void attachAll(/*<RoutePath>*/List connectors, RouteEndpoint node) {
        if (connectors == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (node == null) return;

        for (Iterator/*<RoutePath>*/ conn_it = connectors.iterator(); conn_it.hasNext(); ) {
            RoutePath connector = (RoutePath)conn_it.next();
            if (connector == null) continue;
            node.addLine(connector);
        }
    }

    /**
     * Gaps are kept as nulls so list indexes remain column numbers.
     */
    private static /*<RoutePath>*/List toConnectorList(List/*<ConnectorSlot>*/ slots) {
        List/*<RoutePath>*/ connectors = new ArrayList();
        for (Iterator/*<ConnectorSlot>*/ it = slots.iterator(); it.hasNext(); ) {
            ConnectorSlot slot = (ConnectorSlot)it.next();
            connectors.add(slot != null ? slot.getConnector() : null);
        }
        return connectors;
    }
}
