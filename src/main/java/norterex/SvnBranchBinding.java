package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

public class SvnBranchBinding {
  private String svnPath;

  private String gitRef;

  public static boolean overlaps(SvnBranchBinding first, SvnBranchBinding second) {
    if (first == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (second == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    // Bindings overlap when either their SVN paths or their git refs overlap.
    if(PathUtil.overlapsPath(first.getSvnPath(), second.getSvnPath()))
      return true;

    if(PathUtil.overlapsPath(first.getGitRef(), second.getGitRef()))
      return true;

    return false;
  }

  public static SvnBranchBinding parseOrNull(String s) {
    if (s == null) return null;
    SvnBranchBinding binding = new SvnBranchBinding(s);
    binding.checkAsterisks();
    return binding;
  }

  public SvnBranchBinding(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final int i = s.indexOf(':');
    if(i == -1)
      throw new IllegalArgumentException("Bad format of branch binding "+s+": it doesn't contain char ':'");
    // Only the SVN part is trimmed of slashes; e.g. "/trunk/:refs/heads/master" gives "trunk" and
    // "refs/heads/master".
    this.svnPath = trimSlashes(s.substring(0, i));
    this.gitRef = s.substring(i + 1);
  }

  public SvnBranchBinding(String svnPath, String gitRef) {
    if (svnPath == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (gitRef == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.svnPath = svnPath;
    this.gitRef = gitRef;
  }

  public String toString() {
    return this.svnPath+":"+this.gitRef;
  }

  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null || this.getClass() != o.getClass()) return false;
    final SvnBranchBinding other = (SvnBranchBinding)o;
    return (this.svnPath.equals(other.svnPath)) && (this.gitRef.equals(other.gitRef));
  }

  /**
   * Hashing only gitRef stays consistent with equals, which also compares gitRef.
   */
  public int hashCode() {
    return this.getGitRef().hashCode();
  }

  public String getSvnPath() {
    String svnPath = this.svnPath;
    if (svnPath == null) throw new IllegalStateException("@NotNull method must not return null");
    return svnPath;
  }

  /**
   * The SVN path of the branch below the remote's root, the same as getSvnPath.
   */
  public String getPath() {
    return getSvnPath();
  }

  /**
   * The SVN path of the branch as a URL part relative to the remote's root.
   */
  public String getUrl() {
    return getSvnPath();
  }

  /**
   * The Git ref of the branch, the same as getGitReference.
   */
  public RefName getRef() {
    return getGitReference();
  }

  public RefName getReference() {
    return getGitReference();
  }

  public RefName getGitReference() {
    // An empty gitRef is treated as a wildcard binding and has no single reference.
    if(this.gitRef.length() == 0)
      throw new IllegalStateException("Cannot get git reference of binding "+this.toString()+": it is wildcard");
    RefName ref = RefName.ofFullName(this.gitRef);
    if(ref == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return ref;
  }

  /**
   * The binding of the directory whose entries are the branches, which names each branch by the
   * part of its path that the wildcard stands for: this binding when its SVN path has a wildcard,
   * null for the binding of a single branch.
   */
  public SvnBranchBinding getRoot() {
    return PathUtil.containsWildcard(this.svnPath) ? this : null;
  }

  public boolean hasWildcard() {
    return (PathUtil.containsWildcard(this.svnPath)) || (PathUtil.containsWildcard(this.gitRef));
  }

  @SneakyThrows
  public void checkAsterisks() {
    final String s = this.getSvnPath();
    final String s1 = this.getGitRef();
    // Each '*' slice on one side must pair with one on the other side for substitution to work.
    if(this.countAsterisks(s) != this.countAsterisks(s1))
      throw new RepositoryException("The number of asterisks of parts of " + this.toString() + " is not equal");
  }

  public SvnBranchBinding bindSvnPath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final SvnBranchBinding binding = this.rebindPath(s);
    if(binding == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return binding;
  }

  public boolean matchesPath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // An empty path has zero slices, so it matches only an empty SVN path.
    final String[] str1 = (this.svnPath.length() == 0) ? new String[0] : this.svnPath.split("/");
    final String[] str2 = (s.length() == 0) ? new String[0] : s.split("/");
    if(str2.length != str1.length)
      return false;
    for(int i = 0; i < str2.length; ++i)
      if(!PathUtil.matchesSlice(str1[i] ,str2[i]))
        return false;
    return true;
  }

  public boolean matchesRef(RefName ref) {
    if (ref == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return this.matchesGitRef(ref.getName());
  }

  public SvnBranchBinding bindSvnPathIfMatch(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(this.matchesPath(s))
      return this.rebindPath(s);
    return null;
  }

  public SvnBranchBinding bindRef(RefName ref) {
    if (ref == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return this.bindRefIfMatch(ref.getName());
  }

  public SvnBranchBinding truncateToPath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // A leading slash on the argument is dropped; the stored SVN path has none after parsing.
    if(s.length() > 0 && s.charAt(0) == '/')
      s = s.substring(1);
    final String s1 = this.getSvnPath();
    final int len = (this.hasWildcard()) ? s1.length() - 2 : s1.length();
    if(len < 0)
      return this.bindSvnPath((s.indexOf('/') == -1) ? s : s.substring(0, s.indexOf('/')));
    if(len == 0)
      return this.bindSvnPath("");
    if(s.length() < s1.length())
      return null;
    if(s.length() > len && s.charAt(len) != '/')
      return null;
    if(! s.regionMatches(0, s1, 0, len))
      return null;
    if(this.hasWildcard()) {
      final int i = s.indexOf('/', len + 1);
      return this.bindSvnPath((i == -1) ? s : s.substring(0, i));
    } else
      return this;
  }

  public String relativePath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    LogHolder.check(!s.startsWith("/"), "SVN path " + s + " starts with '/'");
    // Assumes the argument starts with the SVN path; the prefix is cut off and a following slash
    // dropped, e.g. "trunk/a/b" gives "a/b".
    String s2 = s.substring(this.getSvnPath().length());
    String s3;
    if(s2.length() > 0 && s2.charAt(0) == '/') {
      s3 = s2.substring(1);
      if(s3 != null) return s3;
    } else
    if(s2 != null) return s2;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public SvnBranchBinding substituteWildcards(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(! this.hasWildcard()) {
      final SvnBranchBinding binding = this.identity();
      if(binding != null) return binding;
    } else {
      final String s1 = this.getGitRef();
      final String s2 = this.getSvnPath();
      // Only the first '*' on each side is replaced, with the same value.
      final SvnBranchBinding substituted = new SvnBranchBinding(this.replaceFirstWildcard(s2, '*', s), this.replaceFirstWildcard(s1, '*', s));
      if(substituted != null) return substituted;
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public SvnBranchBinding extractBinding(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final List list = this.captureWildcards(s);
    if(list == null)
      return null;
    return new SvnBranchBinding(fillWildcards(list, this.svnPath), fillWildcards(list, this.gitRef));
  }

  public String extractRefPath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final List list = this.captureWildcards(s);
    if(list == null)
      return null;
    Collections.reverse(list);
    return joinPath(list);
  }

  private static String joinPath(List list) {
    if (list == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(list.size() == 0) {
      String s = "";
      if(s != null) return s;
    } else {
      final StringBuilder sb = new StringBuilder();
      final Iterator it = list.iterator();
      while(it.hasNext()) {
        final String s1 = (String)it.next();
        sb.append(s1);
        sb.append('/');
      }
      String s2 = trimTrailingSlash(sb).toString();
      if(s2 != null) return s2;
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  private static StringBuilder trimTrailingSlash(StringBuilder sb) {
    if (sb == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final int i = sb.length() - 1;
    LogHolder.check(sb.charAt(i) == '/');
    sb.deleteCharAt(i);
    if(sb == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return sb;
  }

  public boolean sameGitRef(SvnBranchBinding other) {
    if (other == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return PathUtil.overlapsPath(this.getGitRef(), other.getGitRef());
  }

  public SvnBranchBinding withPath(String s) {
    final SvnBranchBinding binding = new SvnBranchBinding(s, this.gitRef);
    if(binding == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return binding;
  }

  private List captureWildcards(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Slices are compared from the end, so the argument may be a suffix of the SVN path; values
    // are captured in reverse order.
    final String[] str1 = this.svnPath.split("/");
    final String[] str2 = s.split("/");
    final List ls = new ArrayList();
    // An empty argument matches only an empty SVN path, capturing nothing.
    if(s.length() == 0)
      return this.svnPath.length() == 0 ? ls : null;
    if(str2.length > str1.length)
      return null;
    for(int i = 1; i <= str1.length; ++i)
      if(i <= str2.length) {
        if(!"*".equals(str1[str1.length - i])) {
          if(! str2[str2.length - i].equals(str1[str1.length - i]))
            return null;
        } else
          ls.add(str2[str2.length - i]);
      } else if("*".equals(str1[str1.length - i]))
        return null;
    return ls;
  }

  private boolean matchesGitRef(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final String[] str1 = this.gitRef.split("/");
    final String[] str2 = s.split("/");
    if(str2.length != str1.length)
      return false;
    for(int i = 0; i < str2.length; ++i)
      if(!PathUtil.matchesSlice(str1[i] ,str2[i]))
        return false;
    return true;
  }

  private SvnBranchBinding bindRefIfMatch(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(this.matchesGitRef(s))
      return this.rebindRef(s);
    return null;
  }

  private String getGitRef() {
    String gitRef = this.gitRef;
    if (gitRef == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return gitRef;
  }

  private SvnBranchBinding identity() {
    return this;
  }

  /**
   * A slice counts only if it is exactly "*"; a partial asterisk such as "b*" is rejected.
   */
  private int countAsterisks(String s) throws RepositoryException {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    int count = 0;
    final String[] slices = s.split("/");
    for (String slice : slices) {
      if (slice.equals("*")) {
        ++count;
      } else if(slice.contains("*"))
        throw new RepositoryException("The slice of " + s + " (" + slice + ") contains '*' but doesn't equal to it");
    }
    return count;
  }

  private SvnBranchBinding rebindPath(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    String svnSuffix = this.svnPath;
    String gitSuffix = this.gitRef;

    if(svnSuffix == null) svnSuffix = "";
    if(gitSuffix == null) gitSuffix = "";

    final Iterable segments = PathUtil.splitPath(s);
    final Iterable patternSegments = PathUtil.splitPath(svnSuffix);

    final Iterator segmentIt = segments.iterator();
    final Iterator patternIt = patternSegments.iterator();
    while(segmentIt.hasNext() && patternIt.hasNext()) {
      String segment = (String)segmentIt.next();
      String patternSegment = (String)patternIt.next();
      if(patternSegment.equals("*"))
        gitSuffix = replaceFirstWildcard(gitSuffix, '*', segment);
    }

    final SvnBranchBinding binding = new SvnBranchBinding(s, gitSuffix);
    if(binding == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return binding;
  }

  private SvnBranchBinding rebindRef(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    String svnSuffix = this.svnPath;
    String gitSuffix = this.gitRef;

    if(svnSuffix == null) svnSuffix = "";
    if(gitSuffix == null) gitSuffix = "";

    final Iterable segments = PathUtil.splitPath(s);
    final Iterable patternSegments = PathUtil.splitPath(gitSuffix);

    final Iterator segmentIt = segments.iterator();
    final Iterator patternIt = patternSegments.iterator();
    // Mirror of rebindPath: '*' slices in the ref pattern fill the SVN path's wildcards from the
    // new ref.
    while(segmentIt.hasNext() && patternIt.hasNext()) {
      String segment = (String)segmentIt.next();
      String patternSegment = (String)patternIt.next();
      if(patternSegment.equals("*"))
        svnSuffix = replaceFirstWildcard(svnSuffix, '*', segment);
    }

    final SvnBranchBinding binding = new SvnBranchBinding(svnSuffix, s);
    if(binding == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return binding;
  }

  private static String trimSlashes(String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(s.startsWith("/")) s = s.substring("/".length());
    if(s.endsWith("/")) s = s.substring(0,s.length() - "/".length());
    String s1 = s;
    if(s1 == null) throw new IllegalStateException("@NotNull method must not return null"); 
    return s1;
  }

  private static String fillWildcards(List list, String s) {
    String s2;
    if (list == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (s == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if(s.length() == 0) {
      s2 = "";
      if(s2 != null) return s2;
    } else {
      final String[] str = s.split("/");
      int n = list.size();
      if(n == 0) {
        if(s != null) return s;
      } else {
        // The list is filled last-slice-first by captureWildcards, so it is read from its end to
        // restore left-to-right order.
        n = 1;
        for(int i = 0; i < str.length; ++i)
          if("*".equals(str[i]))
            str[i] = (String)list.get(list.size() - n++);
        final StringBuilder sb = new StringBuilder(str[0]);
        for(int i = 1; i < str.length; ++i)
          sb.append('/').append(str[i]);
        String s3 = sb.toString();
        if(s3 != null) return s3;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  /**
   * Only the first occurrence of the char is replaced; with none, the string returns unchanged.
   */
  private static String replaceFirstWildcard(String s, char c, String s1) {
    final StringBuilder sb = new StringBuilder();
    int i = 0;
    while(i < s.length()) {
      char c1 = s.charAt(i);
      if(c1 == c) {
        sb.append(s1);
        if(i + 1 < s.length())
          sb.append(s.substring(i + 1));
        return sb.toString();
      } else
        sb.append(c1);
      ++i;
    }
    return sb.toString();
  }
}
