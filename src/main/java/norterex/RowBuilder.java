package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the rows of the commit graph: one endpoint and one row per node, with the endpoints
 * linked as the factory links their nodes.
 */
public final class RowBuilder {
  private final RowContextFactory factory;

  public RowBuilder(@NotNull RowContextFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.factory = factory;
  }

  /**
   * Rows come in the order of the set. A link to a node outside the set is left out. The cache
   * is locked while its links are read, so they all come from one state.
   */
  @NotNull
  public List buildRows(@NotNull Set nodes, @NotNull LogGraphCache cache) {
    List rows = new ArrayList(nodes.size());
    // The layout runs under the lock too, so other code that synchronizes on the cache waits for
    // the whole build.
    synchronized (cache) {
      NodeLinks links = new CacheNodeLinks(cache);
      // Insertion-ordered, so the rows and the layout follow the set's iteration order.
      Map endpoints = new LinkedHashMap();
      for (Iterator it = nodes.iterator(); it.hasNext(); ) {
        Object node = it.next();
        // All endpoints exist before any link is made, so a link to a later node finds its
        // endpoint.
        endpoints.put(node, new RouteEndpoint(node));
      }
      for (Iterator it = endpoints.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        RouteEndpoint endpoint = (RouteEndpoint) entry.getValue();
        // Each node must be a CommitTreeNode.
        for (Object linked : this.factory.filterCommits((CommitTreeNode) entry.getKey(), links)) {
          RouteEndpoint other = (RouteEndpoint) endpoints.get(linked);
          if (other != null) {
            endpoint.linkTo(other, false);
          }
        }
        RowContext row = this.factory.createRow(endpoint);
        // The endpoint keeps its row, and the row keeps its endpoint.
        endpoint.setElement(row);
        rows.add(row);
      }
      // The rows are laid out in lanes, with the connectors that the graph column draws.
      new GraphLayout(new RowLayoutGraph(endpoints, links), new LayoutConfig(Integer.MAX_VALUE, ColorPalette.create()))
          .layoutRows(rows, new ArrayList(), 0);
    }
    return rows;
  }

  /**
   * The graph of the built rows: a node leads to the linked nodes that have a row.
   */
  private final class RowLayoutGraph implements LayoutGraph {
    private final Map endpoints;
    private final NodeLinks links;

    RowLayoutGraph(@NotNull Map endpoints, @NotNull NodeLinks links) {
      this.endpoints = endpoints;
      this.links = links;
    }

    public Commit connectorOf(Object node, KeyFactory keyFactory) {
      return (Commit) this.endpoints.get(node);
    }

    public List getChildren(Object node) {
      List children = new ArrayList();
      for (Object linked : factory.filterCommits((CommitTreeNode) node, this.links)) {
        // The same filter as the links made in buildRows, so the layout sees the same edges.
        if (this.endpoints.containsKey(linked)) {
          children.add(linked);
        }
      }
      return children;
    }

    public boolean hasPendingLayout(Object node) {
      return this.endpoints.containsKey(node);
    }

    public int getRow(Object node) {
      // A node without a row fails here with NullPointerException.
      return ((RouteEndpoint) this.endpoints.get(node)).getWidth();
    }
  }
}
