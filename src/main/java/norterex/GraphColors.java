package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

/**
 * Default color management.
 * Manages colors.
 *
 */
public class GraphColors implements PainterFactory, RefColorProvider {
  private Color highlightColor;
  private Color addedColor;
  private Color modifiedColor;
  private Color neutralColor;
  private Color foregroundColor;

  public void initColors(Device device) {
    highlightColor = new org.eclipse.swt.graphics.Color(device,255,241,191);
    addedColor = new org.eclipse.swt.graphics.Color(device,217,255,217);
    modifiedColor = new org.eclipse.swt.graphics.Color(device,255,255,217);
    neutralColor = new org.eclipse.swt.graphics.Color(device,216,216,216);
    foregroundColor = new org.eclipse.swt.graphics.Color(device,64,128,64);
  }

  /**
   * Only valid after initColors; every color created there must be released here.
   */
  public void dispose() {
    highlightColor.dispose();
    modifiedColor.dispose();
    neutralColor.dispose();
    addedColor.dispose();
    foregroundColor.dispose();
  }

  /**
   * HEAD, Remotes, and Branches decide the background color.
   */
  public Color getRefColor(GraphRef ref) {
    // The order matters: a HEAD that is also a branch gets the highlight color, and a remote wins
    // over a plain branch.
    RefListEntry entry = (RefListEntry) ref;
    if (entry.isHead()) {
      return highlightColor;
    }
    if (entry.isRemoteRef()) {
      return modifiedColor;
    }
    if (entry.isBranch()){
      return addedColor;
    }
    else{
      return neutralColor;
    }
  }

  /**
   * Returns the foreground color.
   */
  public Color getHeadColor() {
    return foregroundColor;
  }

  /**
   * Selects the Style depending on the content of the Node.
   */
  @NotNull
  public GraphNodeStyle styleFor(@NotNull CommitNode node) {
    // A node with a ref uses mergeStyle, a merged node branchStyle, and anything else dotStyle.
    CommitRefNode t = node.nodeData();
    if (t.getRef() != null) {
      GraphNodeStyle s = GraphNodeStyle.mergeStyle;
      if (s != null) {
        return s;
      }
    } else if (t.isMerged()) {
      GraphNodeStyle s = GraphNodeStyle.branchStyle;
      if (s != null) {
        return s;
      }
    } else {
      GraphNodeStyle s = GraphNodeStyle.dotStyle;
      if (s != null) {
        return s;
      }
    }
    // Reached only if the chosen style constant is null.
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public GraphNodeStyle styleFor(RowContext row) {
    return styleFor((CommitNode) row);
  }
}
