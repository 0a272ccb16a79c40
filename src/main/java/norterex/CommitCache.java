package norterex;

import static org.eclipse.jgit.lib.Constants.OBJ_COMMIT;
import static org.eclipse.jgit.lib.Constants.OBJ_TAG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Holds one node per commit id, so parent lookups reuse nodes; nothing is ever evicted.
 */
public class CommitCache {

  private final GitSvnRepository repository;
  private final Map commits;


  public CommitCache(GitSvnRepository repository) {
    this.repository = repository;
    this.commits = new HashMap();
  }

  /**
   * Drops what the repository has read of its refs and its index, so that both are read again
   * after an outside command, such as a merge, changed them.
   */
  public static void clear(LocalGitRepository repository) {
    repository.getRepository().getRefDatabase().refresh();
    IndexCache index = repository.getDirCache(false);
    if (index != null) {
      index.invalidate();
    }
  }

  public CachedCommit getCommit(RevCommit rawCommit) {
    CachedCommit cachedCommit = lookup(ObjectKey.of(rawCommit.copy()));
    if (cachedCommit != null) {
      return cachedCommit;
    }

    return store(new CachedCommit(this, rawCommit));
  }

  private CachedCommit store(CachedCommit commit) {
    cacheCommit(commit);
    return commit;
  }

  @SneakyThrows
  public CachedCommit resolve(RefName refName) {
    ObjectKey commitId = repository.resolveRef(refName);
    RevWalk walk = new RevWalk(repository.getRepository());
    try {
      RevObject object = walk.parseAny(commitId.getId());
      return resolveObject(walk, object);
    } catch (MissingObjectException e) {
      throw VcsException.wrap(e);
    } catch (IOException e) {
      throw VcsException.wrap(e);
    } finally {
      // The walk is released on every path, including the exceptions.
      walk.release();
    }
  }

  /**
   * Tags are peeled recursively until a commit is reached; a tag that ends on a tree or blob gives
   * null.
   */
  private CachedCommit resolveObject(RevWalk walk, RevObject object) throws IOException {
    switch (object.getType()) {
      case OBJ_COMMIT:
        walk.parseBody(object);
        return getCommit((RevCommit)object);
      case OBJ_TAG:
        walk.parseBody(object);
        return resolveObject(walk, ((RevTag)object).getObject());
      default:
        return null;
    }
  }

  public CachedCommit getCommitById(ObjectKey commitId) {
    CachedCommit commit = lookup(commitId);
    if (commit != null) {
      return commit;
    }
    return store(new CachedCommit(this, commitId));
  }

  private CachedCommit lookup(ObjectKey objectKey) {
    return (CachedCommit)commits.get(objectKey);
  }

  private void cacheCommit(CachedCommit commit) {
    commits.put(commit.getCommitId(), commit);
  }

  /**
   * Parents come from the cache, and the result cannot be modified; a root commit gives the shared
   * empty list.
   */
  public List getParents(ObjectKey commitId) {
    RevCommit rawCommit = repository.parseCommit(commitId);
    if (rawCommit.getParentCount() == 0) {
      return Collections.emptyList();
    }
    List parents = new ArrayList(rawCommit.getParentCount());

    RevCommit[] revCommitList = rawCommit.getParents();
    int count = revCommitList.length;
    for (int i = 0; i < count; i++) {
      RevCommit p = revCommitList[i];
      CachedCommit parent = getCommitById(ObjectKey.of(p.copy()));
      parents.add(parent);
    }

    return Collections.unmodifiableList(parents);
  }

}
