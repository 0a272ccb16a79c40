package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Shows the branch and tag names at a hovered graph node as a tooltip.
 */
final class BranchTagTooltip
  implements HoverCallback
{
  final ColumnTable host;
  final HoverTip tooltip;
  final GraphModel model;
  final String extraText;

  BranchTagTooltip(ColumnTable host, HoverTip tooltip, GraphModel model, String extraText)
  {
    this.host = host;
    this.tooltip = tooltip;
    this.model = model;
    this.extraText = extraText;
  }

  public void onHover(Point point)
  {
    if (point == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    RowContext item = (RowContext)this.host.itemAt(point);
    // The text is cleared when the point is off any row or off the "..." tag that stands for the
    // refs the row has no room for.
    if ((item == null) || (!item.getCommit().isVisible(point.x))) {
      this.tooltip.setText(null);
      return;
    }

    List branches = new ArrayList();
    List tags = new ArrayList();
    int total = 0;

    List groups = this.model.getGroups(item);
    collect: for (RefGroup g : (List<RefGroup>)groups) {
      for (Iterator iterator = g.iterator(); iterator.hasNext();) {
        Pair pair = (Pair)iterator.next();
        // Collects at most 21 names; the check runs before adding, so total stops at 21.
        if (total > 20) {
          break collect;
        }

        // Refs reporting isHead go to the tags list, all others to branches.
        List refs = ((GraphRef)pair.getFirst()).isHead() ? tags : branches;
        refs.add(((GraphRef)pair.getFirst()).getFullName());
        total++;
      }
    }

    StyledTextBuilder text = new StyledTextBuilder();
    if (!branches.isEmpty()) {
      text.setBold(true);
      text.append("Branches:");
      text.setBold(false);

      for (String ref1 : (List<String>)branches) {
        text.append("\n" + ref1);
      }
    }
    if (!tags.isEmpty()) {
      // A blank line separates the sections only when both are present.
      if (!branches.isEmpty()) {
        text.append("\n\n");
      }
      text.setBold(true);
      text.append("Tags:");
      text.setBold(false);

      for (String ref2 : (List<String>)tags) {
        text.append("\n" + ref2);
      }
    }
    // Once the limit is passed, the extra label is appended in italics to show the list was cut.
    if (total > 20) {
      text.setItalic(true);
      text.append("\n" + "\n" + this.extraText);
      text.setItalic(false);
    }
    this.tooltip.setContent(text);
  }
}
