package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * The icons of one kind of repository tree node, in the variants plain or checked out and idle
 * or busy (being streamed). Images are loaded on first use and kept.
 */
public final class RepoIconSet {
  /**
   * The public sets are for repository roots; the directory sets below are reached only through
   * forType.
   */
  public static final RepoIconSet REPOSITORY = new RepoIconSet("repository");
  public static final RepoIconSet DETACHED = new RepoIconSet("repository-detached");
  public static final RepoIconSet BUSY = new RepoIconSet("repository-busy");
  public static final RepoIconSet MISSING = new RepoIconSet("repository-missing");
  public static final RepoIconSet INVALID = new RepoIconSet("repository-invalid");

  private static final RepoIconSet PLAIN = new RepoIconSet("directory");
  private static final RepoIconSet MODIFIED = new RepoIconSet("directory-modified");
  private static final RepoIconSet IGNORED = new RepoIconSet("directory-ignored");
  private static final RepoIconSet CHECKED_OUT = new RepoIconSet("directory-checkedout");

  private final String baseName;
  /**
   * Keyed by the full file name, one entry per busy and checked-out combination. Images are never
   * disposed here, so they live as long as the class.
   */
  private final Map<String, Image> images = new HashMap<String, Image>();

  private RepoIconSet(String baseName) {
    this.baseName = baseName;
  }

  /**
   * The icon set of a node below a repository root, by its entry type; unknown types look plain.
   */
  public static RepoIconSet forType(EntryType type) {
    // Types are compared by identity, so only these constants select a set.
    if (type == EntryType.MODIFIED) {
      return MODIFIED;
    } else if (type == EntryType.IGNORED) {
      return IGNORED;
    } else if (type == EntryType.CHECKED_OUT) {
      return CHECKED_OUT;
    }
    return PLAIN;
  }

  public Image getImage(boolean busy) {
    return getImage(busy, false);
  }

  /**
   * Synchronized so that two threads asking for the same variant share one map entry. For example,
   * REPOSITORY with busy and checkedOut set gives "repository-checkedout-busy.png".
   */
  public synchronized Image getImage(boolean busy, boolean checkedOut) {
    String name = baseName + (checkedOut ? "-checkedout" : "") + (busy ? "-busy" : "") + ".png";
    Image image = images.get(name);
    if (image == null) {
      image = Fonts.getInstance().getImage("/images/hgapp/" + name);
      images.put(name, image);
    }
    return image;
  }

  @Override
  public String toString() {
    return baseName;
  }
}
