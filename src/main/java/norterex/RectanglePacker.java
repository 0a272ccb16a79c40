package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Finds where a rectangle of a given size overlaps the placed obstacles the least within an area.
 */
public final class RectanglePacker {
  private final Collection placed;
  private final EdgeRectangle free;

  public RectanglePacker(@NotNull Rectangle area) {
    this.placed = new ArrayList();
    this.free= new EdgeRectangle(area);
  }

  public void addObstacle(@NotNull Rectangle obstacle) {
    // Only the part of an obstacle inside the area counts; an obstacle fully outside is ignored.
    EdgeRectangle clipped= free.intersect(new EdgeRectangle(obstacle));
    if (clipped == null) {
      return;
    }
    placed.add(clipped);
  }

  public Point findPlacement(Point instanceSize) {
    Guard.require(instanceSize.x > 0);
    Guard.require(instanceSize.y > 0);
    // no obstacles: just fit the size into the area
    if (placed.isEmpty()) {
      return UiUtils.pointWithin(instanceSize, free.toRectangle());
    }

    // candidate coordinates along the edges of the area and of the obstacles
    Set xCandidates= new HashSet();
    Set yCandidates= new HashSet();
    addCandidates(free, instanceSize, xCandidates, yCandidates);
    for (Iterator i= placed.iterator(); i.hasNext(); ) {
      addCandidates((EdgeRectangle) i.next(), instanceSize, xCandidates, yCandidates);
    }

    List xList= new ArrayList(xCandidates);
    List yList= new ArrayList(yCandidates);
    // The candidates are sorted and only a strictly smaller overlap replaces the best one, so ties
    // go to the top-most, then left-most position.
    Collections.sort(xList);
    Collections.sort(yList);

    // find best placement: the one with the least overlap
    int bestArea= Integer.MAX_VALUE;
    // If no candidate fits, the area's top-left corner is returned.
    int bestX= free.left;
    int bestY= free.top;
    for (Iterator yi= yList.iterator(); yi.hasNext(); ) {
      int y= ((Integer) yi.next()).intValue();
      for (Iterator xi= xList.iterator(); xi.hasNext(); ) {
        int x= ((Integer) xi.next()).intValue();
        int area= overlapArea(x, y, instanceSize);
        if (area < bestArea) {
          bestArea= area;
          bestX= x;
          bestY= y;
        }
      }
    }
    return new Point(bestX, bestY);
  }

  private void addCandidates(EdgeRectangle region, Point size, Set xCandidates, Set yCandidates) {
    addXCandidates(region.left, size.x, xCandidates);
    addXCandidates(region.right, size.x, xCandidates);
    addYCandidates(region.top, size.y, yCandidates);
    addYCandidates(region.bottom, size.y, yCandidates);
  }

  // the edge itself and the position ending at the edge, if they fit into the area
  private void addXCandidates(int edge, int width, Set candidates) {
    int min= free.left;
    int max= free.right - width;
    addIfInRange(edge, min, max, candidates);
    // E.g. edge 100 and width 30 give 100 and 70, each kept only when the rectangle stays inside
    // the area.
    addIfInRange(edge - width, min, max, candidates);
  }

  private void addYCandidates(int edge, int height, Set candidates) {
    int min= free.top;
    int max= free.bottom - height;
    addIfInRange(edge, min, max, candidates);
    addIfInRange(edge - height, min, max, candidates);
  }

  private void addIfInRange(int value, int min, int max, Set candidates) {
    if (value >= min && value <= max) {
      candidates.add(new Integer(value));
    }
  }

  private int overlapArea(int x, int y, Point size) {
    int area = 0;
    for (Iterator iter = placed.iterator(); iter.hasNext();) {
      EdgeRectangle region= (EdgeRectangle) iter.next();
      area+= region.overlapArea(x, y, size.x, size.y);
    }
    return area;
  }
}
