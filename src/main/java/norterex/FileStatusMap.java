package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Value type over the statuses of the changed files of a repository, keyed by path; the map is
 * copied so later changes to the caller's map do not alter equality or hash code.
 */
public final class FileStatusMap {

  public static FileStatusMap empty() {
    return new FileStatusMap(Collections.emptyMap());
  }

  /**
   * The statuses of the files the detector found changed in its working copy.
   */
  public static FileStatusMap of(GitDetector detector) {
    // The result does not follow later changes of the map the detector returned.
    return new FileStatusMap(detector.getFileStatuses());
  }

  private final Map statuses;

  public FileStatusMap(Map statuses) {
    if (statuses == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Iteration order is the HashMap's, not the caller's.
    this.statuses = Collections.unmodifiableMap(new HashMap(statuses));
  }

  /**
   * The status of the file at the path, or null when the file is unchanged.
   */
  public Object getStatus(VfsPath path) {
    return statuses.get(path);
  }

  public Map getStatuses() {
    return statuses;
  }

  public boolean isEmpty() {
    return statuses.isEmpty();
  }

  @Override
  public int hashCode() {
    return statuses.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Only the entries count, so two maps with the same entries are equal whatever map type they
    // came from.
    return obj instanceof FileStatusMap && statuses.equals(((FileStatusMap) obj).statuses);
  }

  @Override
  public String toString() {
    return statuses.toString();
  }
}
