package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Git reference held by its full name, such as "refs/heads/main", or the bare "HEAD". Equality
 * and hashing use only the full name.
 */
public class RefName {
  public static final RefName MASTER = ofShortName("master");
  public static final RefName HEAD = new RefName("HEAD");

  @NotNull
  public static RefName ofShortName(@NotNull String shortName) {
    LogHolder.checkNotNull(shortName);
    // "HEAD" maps to the shared HEAD instance rather than "refs/heads/HEAD", so a branch literally
    // named HEAD cannot be built here.
    return "HEAD".equals(shortName) ? HEAD : ofFullName("refs/heads/" + shortName);
  }

  @NotNull
  static RefName ofBranchName(@NotNull String name) {
    return ofFullName(toBranchRef(name));
  }

  @NotNull
  public static RefName ofFullName(@NotNull String fullName) {
    LogHolder.checkNotNull(fullName);
    if (fullName.equals("HEAD"))
      return HEAD;
    // Every name other than "HEAD" must already be fully qualified; a short name such as "main"
    // fails this check.
    LogHolder.check(fullName.startsWith("refs/"));
    return new RefName(fullName);
  }

  @NotNull
  public static RefName ofTag(@NotNull String tagName) {
    return ofFullName("refs/tags/" + tagName);
  }

  private final String fullName;

  private RefName(@NotNull String fullName) {
    this.fullName = fullName;
  }

  public String toString() {
    return getName();
  }

  public int hashCode() {
    return fullName.hashCode();
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    RefName other = (RefName) o;
    //noinspection SimplifiableIfStatement
    if (!fullName.equals(other.fullName))
      return false;

    return true;
  }

  @NotNull
  public String getName() {
    return fullName;
  }

  @NotNull
  public BranchName getReference() {
    return BranchName.of(normalizeName(getName()));
  }

  @NotNull
  public String getBranchName() {
    LogHolder.check(isBranch());

    // HEAD has no "refs/heads/" prefix to strip, so its own name is returned; "refs/heads/dev"
    // gives "dev".
    return (this == HEAD)
      ? HEAD.getName()
      : getName().substring("refs/heads/".length());
  }

  @NotNull
  public String getTagName() {
    LogHolder.check(isTag());

    return fullName.substring("refs/tags/".length());
  }

  /**
   * HEAD counts as a branch so that getBranchName accepts it.
   */
  public boolean isBranch() {
    return getName().equals("HEAD") || getName().startsWith("refs/heads/");
  }

  public boolean isTag() {
    return getName().startsWith("refs/tags/");
  }

  @NotNull
  private static String normalizeName(@NotNull String name) {
    return PathUtil.normalizeName(name);
  }

  @NotNull
  private static String toBranchRef(@NotNull String branchName) {
    return PathUtil.toBranchRef(branchName);
  }
}
