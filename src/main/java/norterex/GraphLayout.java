package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out rows of the graph into columns and creates the connectors between each node and its
 * children. The pending maps, the column mapping and the lane usages persist across layoutRows
 * calls, so one batch continues where the previous one stopped.
 */
public class GraphLayout implements KeyFactory {
    /** Connectors that could not be linked directly, keyed by the row at which they are released. */
    private final OrderingCache/*<Integer,RoutePath>*/ pendingConnectors = OrderingCache.create();
    /** Released connectors, keyed by their end node. */
    private final OrderingCache/*<RouteEndpoint,RoutePath>*/ connectorsByNode = OrderingCache.create();

    private final LayoutConfig config;

    /** Logical columns and the connectors in them. */
    private final LayoutColumns columns;

    /** Last output column mapping. Maps commits to columns. */
    private Map/*<RouteEndpoint,Integer>*/ lastColumns = new HashMap/*<RouteEndpoint,Integer>*/();

    /** Color manager. */
    private final ColorPalette colors;
    private final LayoutGraph graph;

    public GraphLayout(LayoutGraph graph, LayoutConfig config) {
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.config = config;
        columns = new LayoutColumns();
        colors = config.getColors();
        this.graph = graph;
    }

    /**
     * Creates a new RouteEndpoint on every call; graph.connectorOf receives this factory.
     */
    public RouteEndpoint keyOf(Object data) {
        return new RouteEndpoint(data);
    }

    /**
     * Lays out the given rows: assigns row numbers and columns and creates the connectors between the nodes.
     * @param timeRowContexts     the rows to lay out, top to bottom
     * @param lastLineRowContexts the rows following <code>timeRowContexts</code>, used to look ahead
     * @param previousOffset      the row number of the first row
     */
    public void layoutRows(List/*<RowContext>*/ timeRowContexts, List/*<RowContext>*/ lastLineRowContexts, int previousOffset) {
        if (timeRowContexts == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (lastLineRowContexts == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // All rows get numbers first, because later steps look up to four rows ahead. Example:
        // previousOffset 10 with 3 rows gives rows 10..12, and the look-ahead rows start at 13.
        for (int i = 0, size = timeRowContexts.size(); i < size; i++) {
            ((RouteEndpoint)((RowContext)timeRowContexts.get(i)).getLayout()).setRow(previousOffset + i);
        }
        for (int i = 0, size = lastLineRowContexts.size(); i < size; i++) {
            ((RouteEndpoint)((RowContext)lastLineRowContexts.get(i)).getLayout()).setRow(previousOffset + timeRowContexts.size() + i);
        }

        for (int i = 0, size = timeRowContexts.size(); i < size; i++) {
            RouteEndpoint node = (RouteEndpoint)((RowContext)timeRowContexts.get(i)).getLayout();
            Object data = node.getData();
            // The column comes from the previous line's mapping, so this must run before
            // startLine.
            node.setColumn(columnOf(node, lastColumns));
            // startLine requires that endLine ran for the previous node.
            columns.startLine(node);
            // Snapshot taken before this node's children are added. It is used to find children
            // that already have a connector, and later to release the lanes of connectors that
            // disappeared.
            List/*<RoutePath>*/ previouslyOpenColumns = columns.getConnectors();
            Lane previousColor = null;
            // A connector ending at this node frees its column here, and its lane is handed on to
            // the first new connector below.
            RoutePath firstConnector = columns.findConnectorFor(node);
            if (firstConnector != null) {
                // do not start this column, but reuse its contents
                columns.stopConnector(firstConnector);
                previousColor = firstConnector.getLane();
            }
            for (Iterator/*<Object>*/ it = graph.getChildren(data).iterator(); it.hasNext(); ) {
                Object childData = it.next();
                node.linkTo((RouteEndpoint)graph.connectorOf(childData, this), false);
            }

            // Track which of our children already have connectors
            List/*<Object>*/ children = graph.getChildren(data);
            // Children that already have an open connector get a lead-in connector in
            // attachConnectors. Only the remaining children get new connectors.
            Map/*<Object,RoutePath>*/ nodeToConnector = mapByNode(children, previouslyOpenColumns);
            List/*<Object>*/ haveNodesList = new ArrayList/*<Object>*/(nodeToConnector.keySet());
            List/*<Object>*/ runningNodes = new ArrayList/*<Object>*/(children);
            runningNodes.removeAll(nodeToConnector.keySet());
            for (Iterator/*<Object>*/ it = runningNodes.iterator(); it.hasNext(); ) {
                Object childData = it.next();
                Commit childNode = graph.connectorOf(childData, this);
                boolean isLinkable = isLinkable(node, (RouteEndpoint)childNode);

                // Connectors that are not linkable are parked under key getWidth() + 3 (for
                // example, width 7 gives key 10). releaseConnectors picks them up at the node
                // whose getWidth() equals that key.
                RoutePath connector = createConnector(node, (RouteEndpoint)childNode, isLinkable);
                if (!isLinkable) {
                    pendingConnectors.put(Integer.valueOf(node.getWidth() + 3), connector);
                }

                if (firstConnector == null) firstConnector = connector;
                // The stopped connector's lane is released by assignColors because it is no longer
                // open. The extra usage keeps the lane allocated for the connector that inherits
                // it. Setting the lane here also makes assignColors skip this connector.
                if (previousColor != null) {
                    // the first new connector continues the color of the stopped one
                    colors.addUsage(previousColor, 1);
                    connector.setLane(previousColor);
                    previousColor = null;
                }
                columns.startConnector(connector);
            }
            // The successor is the next row, possibly taken from the look-ahead rows, or null
            // after the last one.
            RouteEndpoint successor = nodeAt(i, 1, timeRowContexts, lastLineRowContexts);
            // Released connectors must leave their slots before compactColumns so the gaps they
            // leave get closed.
            releaseConnectors(node);

            // Compaction must precede extendConnectors, which draws each connector from its old
            // column to its new index.
            columns.compactColumns();
            columns.extendConnectors(node, successor);

            RouteEndpoint thirdNode = nodeAt(i, 4, timeRowContexts, lastLineRowContexts);
            // This runs before assignColors because it clears the lanes of reopened connectors, so
            // they receive fresh ones.
            closeOpenConnectors(thirdNode, successor, columns);

            // Colors are assigned only after all connectors of this line have been started and
            // stopped, so the neighbor lanes are final.
            assignColors(previouslyOpenColumns, columns.getConnectors(), colors);

            attachConnectors(node, successor, nodeToConnector, haveNodesList);

            RouteEndpoint fourthNode = nodeAt(i, 3, timeRowContexts, lastLineRowContexts);
            // This still sees the previous line's mapping, since lastColumns is replaced only by
            // endLine below. Its return value is not used here.
            connectNewConnectors(node, successor, fourthNode, columns, lastColumns);
            columns.finishConnectors();
            lastColumns = columns.endLine(node, successor);
        }
        // Update the lane count of each node from its lines.
        for (Iterator/*<RowContext>*/ it = timeRowContexts.iterator(); it.hasNext(); ) {
            RowContext dot = (RowContext)it.next();
            RouteEndpoint node = (RouteEndpoint)dot.getLayout();
            int fullHeight = node.getHeight();
            for (int j = 0, size = node.getLines2().size(); j < size; j++) {
                RoutePath line = (RoutePath)node.getLines2().get(j);
                fullHeight = Math.max(fullHeight, line.offsetAfter(node));
            }
            node.setLaneCount(fullHeight);
        }
    }

    private RoutePath createConnector(RouteEndpoint startNode, RouteEndpoint endNode, boolean isLinkable) {
        // Connectors always point from an earlier row to a later one.
        Guard.require(graph.getRow(startNode.getData()) < graph.getRow(endNode.getData()));
        return new RoutePath(startNode, endNode, isLinkable);
    }

    /**
     * For each child that already has an open connector, creates a linked connector from node that
     * curves into that connector's column at successor and joins it there. The lead-in copies the
     * lane without adding a usage.
     */
    private void attachConnectors(RouteEndpoint node, RouteEndpoint successor, Map/*<Object,RoutePath>*/ nodeToConnector, List/*<Object>*/ haveNodesList) {
        for (int k = 0, size = haveNodesList.size(); k < size; k++) {
            // copy color of the earlier connector
            Object childData = haveNodesList.get(k);
            RoutePath earlierConnector = (RoutePath)nodeToConnector.get(childData);
            // Earlier connectors were colored by assignColors in a previous line, so a lane is
            // expected here.
            Lane color = Guard.requireNonNull(earlierConnector.getLane());
            RouteEndpoint childConnector = (RouteEndpoint)graph.connectorOf(childData, this);
            RoutePath leadInConnector = createConnector(node, childConnector, true);
            leadInConnector.setLane(color);
            // Use the connectors column, or if it is unknown, use the last known column
            Integer startIndex = columns.indexOfConnector(earlierConnector);
            // A null index means the earlier connector has no slot in this line, so its last drawn
            // column is used instead.
            if (startIndex == null) startIndex = earlierConnector.getLastPos();
            leadInConnector.addCurve(successor, startIndex.intValue(), Alignment.CENTER_TOP);
            earlierConnector.addJoin(node, successor);
            node.addLine(leadInConnector);
            // The connector is registered at every node it passes, so each row can draw it.
            successor.addLine(leadInConnector);
            earlierConnector.getEnd().addLine(leadInConnector);
        }
    }

    /**
     * Stops the connectors parked under this node's width, draws each one down to an arrow in its
     * last column, and files it under its end node. closeOpenConnectors and connectNewConnectors
     * look them up there.
     */
    private void releaseConnectors(RouteEndpoint node) {
        // close pending connectors that are due at this node
        int cnt = node.getWidth();
        List/*<RoutePath>*/ endingLines = new ArrayList/*<RoutePath>*/(pendingConnectors.get(Integer.valueOf(cnt)));
        if (endingLines.isEmpty()) return;
        pendingConnectors.removeAll(cnt);
        for (int k = 0, size = endingLines.size(); k < size; k++) {
            RoutePath line = (RoutePath)endingLines.get(k);
            columns.stopConnector(line);
            int startCol = Guard.requireNonNull(Integer.valueOf(line.getLastPos())).intValue();
            line.addLine(node, startCol, Alignment.CENTER_BOTTOM);
            line.addArrowDown(node, startCol, Alignment.CENTER_BOTTOM);
            connectorsByNode.put(line.getEnd(), line);
        }
    }

    private void closeOpenConnectors(RouteEndpoint node, RouteEndpoint successor, LayoutColumns columns) {
        if (columns == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // A null node means the look-ahead ran past the last row, so there is nothing to reopen.
        if (node == null) return;

        Guard.requireNonNull(successor);
        List/*<RoutePath>*/ pendingList = new ArrayList/*<RoutePath>*/(connectorsByNode.get(node));
        for (int k = 0, size = pendingList.size(); k < size; k++) {
            RoutePath pendingConnector = (RoutePath)pendingList.get(k);
            // A connector whose end already has an open column is left to connectNewConnectors.
            if (columns.findConnectorFor(pendingConnector.getEnd()) != null) continue; // already open and belonging to an active node
            pendingConnector.setLane(null);
            columns.startConnector(pendingConnector);
            Integer pending = Guard.requireNonNull(columns.indexOfConnector(pendingConnector));
            pendingConnector.addMove(successor, pending, Alignment.CENTER_TOP);
            pendingConnector.addArrowUp(successor, pending, Alignment.CENTER_TOP);
            pendingConnector.addLine(successor, pending.intValue(), Alignment.CENTER_BOTTOM);
            // Only this pair is removed; other connectors filed under the same node stay.
            connectorsByNode.remove(node, pendingConnector);
        }
    }

    /**
     * For parked connectors of thirdNode whose end already has an open connector, draws them in
     * columns unused by the previous line, curves them into that connector's column at successor,
     * and joins them there. Returns the last column used, or -1 if none was used. Example: with
     * used columns {0,1,3}, two connectors get 2 and 4, and the method returns 4.
     */
    private int connectNewConnectors(
            RouteEndpoint node,
            RouteEndpoint successor,
            RouteEndpoint thirdNode,
            LayoutColumns columns,
            /*Map<RouteEndpoint,Integer>*/Map lastColumns)
    {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (thirdNode == null) return -1;

        RouteEndpoint childNode = Guard.requireNonNull(successor);
        // Set of usedPaths
        Set/*<Integer>*/ usedPaths = new HashSet/*<Integer>*/(lastColumns.values());
        int startIndex = 0;

        // copy all connectors of thirdNode to a list before iterating
        List/*<RoutePath>*/ pendingList = new ArrayList/*<RoutePath>*/(connectorsByNode.get(thirdNode));
        for (int k = 0, size = pendingList.size(); k < size; k++) {
            RoutePath connector = (RoutePath)pendingList.get(k);
            RoutePath currentConnector = columns.findConnectorFor(connector.getEnd());
            if (currentConnector == null) continue; // missing connector start, is not active anymore
            while (usedPaths.contains(startIndex)) {
                startIndex++;
            }
            connector.addMove(node, startIndex, Alignment.CENTER_TOP);
            connector.addArrowUp(node, startIndex, Alignment.CENTER_TOP);
            connector.addLine(node, startIndex, Alignment.CENTER_BOTTOM);
            Integer startLoc = columns.indexOfConnector(currentConnector);
            if (startLoc == null) startLoc = currentConnector.getLastPos();
            connector.addCurve(childNode, startLoc.intValue(), Alignment.CENTER_TOP);
            connector.setLane(currentConnector.getLane());
            currentConnector.addJoin(connector.getStart(), childNode);
            // Moving past the taken column keeps the next connector from sharing it.
            startIndex++; // we may join into this position afterwards
            node.addLine(connector);
            childNode.addLine(connector);
            thirdNode.addLine(connector);
            UpdateLog.logWarning();
        }
        return startIndex - 1;
    }

    private boolean isLinkable(RouteEndpoint node, RouteEndpoint childNode) {
        // The sum is widened to long so a very large maximum distance cannot overflow. Example:
        // width 5 and distance 10 admit child widths below 15.
        return graph.hasPendingLayout(childNode.getData()) && 
               childNode.getWidth() < (long)node.getWidth() + config.getMaxDistance();
    }

    /**
     * Returns the node step rows after i, continuing into the look-ahead rows, or null past both
     * lists. Example: with 5 rows and 2 look-ahead rows, i=3 and step=3 gives the second
     * look-ahead row, while step=4 gives null.
     */
    private static RouteEndpoint nodeAt(int i, int step, List/*<RowContext>*/ timeRowContexts, List/*<RowContext>*/ lastLineRowContexts) {
        if (timeRowContexts == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (lastLineRowContexts == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (i + step < timeRowContexts.size()) {
            return (RouteEndpoint)((RowContext)timeRowContexts.get(i + step)).getLayout();
        }
        int j = i + step - timeRowContexts.size();
        return j < lastLineRowContexts.size() ? (RouteEndpoint)((RowContext)lastLineRowContexts.get(j)).getLayout() : null;
    }

    /**
     * A node without a previous column gets the one after the highest. An empty map gives 0, and
     * values {0,2} give 3.
     */
    private static int columnOf(RouteEndpoint node, /*Map<RouteEndpoint,Integer>*/Map lastColumns) {
        Integer existing = (Integer)lastColumns.get(node);
        if (existing != null) return existing.intValue();

        // There is no previous column
        // Assign the column after the highest one
        int highestCol = -1;
        for (Iterator/*<RouteEndpoint>*/ it = lastColumns.keySet().iterator(); it.hasNext(); ) {
            RouteEndpoint lastNode = (RouteEndpoint)it.next();
            highestCol = Math.max(highestCol, ((Integer)lastColumns.get(lastNode)).intValue());
        }
        return highestCol + 1;
    }

    /**
     * Returns a Map, children to open.
     * The Map maps open children (data) to their already opened lines. 
     * Some children may not be opened already.
     */
    private static Map/*<Object,RoutePath>*/ mapByNode(List/*<Object>*/ children, List/*<RoutePath>*/ lines) {
        Map/*<Object,RoutePath>*/ map = new HashMap/*<Object,RoutePath>*/();
        for (Iterator/*<Object>*/ it = children.iterator(); it.hasNext(); ) {
            Object child = it.next();
            // find line for this child, use the first one
            for (Iterator line_iterator = lines.iterator(); line_iterator.hasNext(); ) {
                RoutePath line = (RoutePath)line_iterator.next();
                Object end = line.endValue();
                if (end != child) continue;
                RoutePath prev = (RoutePath)map.put(end, line);
                Guard.require(prev == null);
                break;
            }
        }
        return map;
    }

    /**
     * Only connectors without a lane get one, and it must differ in color from both neighbors. The
     * left neighbor always has a lane by then because slots are processed in order.
     */
    private static void assignColors(List/*<RoutePath>*/ oldLines, List/*<RoutePath>*/ newLines, ColorPalette colors) {
        for (int i = 0; i < newLines.size(); i++) {
            RoutePath line = (RoutePath)newLines.get(i);
            if (line.getLane() != null) continue; // some color already set

            List/*<Lane>*/ neighbors = new ArrayList/*<Lane>*/();
            if (i > 0) {
                neighbors.add(Guard.requireNonNull(((RoutePath)newLines.get(i - 1)).getLane()));
            }
            if (i < newLines.size() - 1) {
                Lane color = ((RoutePath)newLines.get(i + 1)).getLane();
                if (color != null) { // may be null, if the next was skipped
                    neighbors.add(color);
                }
            }

            Lane color = colors.allocate(neighbors);
            line.setLane(color);
        }

        // release the colors of connectors that are not present anymore
        /*Set<RoutePath>*/ Set departingLines = new HashSet/*<RoutePath>*/(oldLines);
        departingLines.removeAll(newLines);
        for (Iterator/*<RoutePath>*/ it = departingLines.iterator(); it.hasNext();) {
            RoutePath line = (RoutePath)it.next();
            colors.releaseColor(Guard.requireNonNull(line.getLane()));
        }
    }
}
