package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

/**
 * The changesets listed in a Mercurial repository's store/phaseroots file. Each line holds a
 * phase number and the 40-digit node id of a root of that phase.
 */
final class PhaseRoots {
  private final List<CommitId> roots;

  private PhaseRoots(@NotNull List<CommitId> roots) {
    this.roots = roots;
  }

  @NotNull
  public List<CommitId> getRoots() {
    // A read-only view; the list is not changed after read has returned.
    return Collections.unmodifiableList(roots);
  }

  @NotNull
  public static PhaseRoots read(@NotNull GitDetector detector) {
    final File hgDir = new File(detector.getRepository().getWorkingDir(), ".hg");
    final File file = new File(hgDir, "store/phaseroots");
    final List<CommitId> roots = new ArrayList<CommitId>();
    // A repository without a phaseroots file has no roots, which gives an empty result rather than
    // an error.
    if (!file.isFile()) {
      return new PhaseRoots(roots);
    }
    // Read as ASCII because each line holds only a phase number and a hex id.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "US-ASCII"))) {
      String line;
      while ((line = reader.readLine()) != null) {
        // Splitting on runs of whitespace accepts tabs and repeated spaces; the phase number
        // itself is not checked.
        final String[] parts = line.trim().split("\\s+");
        // Lines of another form are skipped.
        if (parts.length != 2 || parts[1].length() != 40) {
          continue;
        }
        final CommitId id = CommitIds.fromNodeid(Nodeid.fromAscii(parts[1]));
        // A null id is skipped, and an id listed under several phases is kept once, in first-seen
        // order.
        if (id != null && !roots.contains(id)) {
          roots.add(id);
        }
      }
    } catch (IOException e) {
      // Thrown unchecked, so read declares no checked exception.
      throw new UncheckedIOException("Cannot read " + file, e);
    }
    return new PhaseRoots(roots);
  }
}
