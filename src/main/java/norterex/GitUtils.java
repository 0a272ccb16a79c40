package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TagBuilder;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

public class GitUtils {
	public static CommitBuilder toCommitBuilder(RevCommit commit) {
		CommitBuilder bld = new CommitBuilder();
		bld.setTreeId(commit.getTree());
		bld.setAuthor(commit.getAuthorIdent());
		bld.setCommitter(commit.getCommitterIdent());
		bld.setEncoding(commit.getEncoding());
		bld.setMessage(commit.getFullMessage());
		bld.setParentIds(commit.getParents());
		return bld;
	}

	public static TagBuilder toTagBuilder(RevTag tag) {
		TagBuilder bld = new TagBuilder();
		bld.setMessage(tag.getFullMessage());
		bld.setObjectId(tag.getObject());
		bld.setTag(tag.getTagName());
		bld.setTagger(tag.getTaggerIdent());
		return bld;
	}

	/**
	 * Follows first parents only from start, start included; the walk is disposed even if
	 * iteration throws.
	 */
	public static List listCommits(GitSvnRepository repository, RevCommit start) {
		List commits = new ArrayList();
		RevWalk walk = new RevWalk(repository.getRepository());
		try {
			EntryIterator walker = newCommitWalk(walk, start);
			while (walker.hasNext()) {
				commits.add(walker.next());
			}
			return commits;
		} finally {
			walk.dispose();
		}
	}

	/**
	 * Always closes the blob stream after the binary check.
	 */
	public static boolean isBinaryBlob(Repository repo, @NotNull ObjectKey key) {
		InputStream in = openBlobStream(repo, key);
		return isBinaryStream(in, true);
	}

	public static ObjectKey resolveTreePath(GitSvnRepository repository, AttributeFile item, ByteLineDecoder decoder) {
		return repository.writeBlob(item.toBytes(decoder));
	}

	public static boolean supportsExecutable(GitSvnRepository repository) {
		return repository.hasWorkTree() && repository.getRepository().getFS().supportsExecute();
	}

	/**
	 * Returns false and leaves the disk untouched when the ref has no log file or it is absent.
	 */
	public static boolean moveCacheEntry(GitSvnRepository repository, RefName key, String newName) {
		RepositoryLayout layout = repository.getRepositoryLocation();
		File cacheFile = layout.getLogFileFor(key);
		File dir = layout.getSvngitDir();
		File newFile = new File(dir, newName);
		if (cacheFile == null || !cacheFile.exists()) {
			return false;
		}
		SvnFileUtils.move(cacheFile, newFile);
		return true;
	}

	/**
	 * When not valid, only the ref's log file is deleted and newName is left in place; when valid,
	 * the file named newName replaces it if present.
	 */
	public static void finishCacheEntry(GitSvnRepository repository, RefName key, String newName, boolean valid) {
		RepositoryLayout layout = repository.getRepositoryLocation();
		File oldFile = layout.getLogFileFor(key);
		File dir = layout.getSvngitDir();
		File newFile = new File(dir, newName);
		if (!valid) {
			if (oldFile != null) {
				SvnFileUtils.delete((oldFile));
			}
			return;
		}
		if (!newFile.exists()) {
			return;
		}
		if (oldFile != null) {
			SvnFileUtils.move(newFile, oldFile);
		}
		SvnFileUtils.delete(newFile);
	}

    @SneakyThrows
    @NotNull
    public static byte[] readLoaderBytes(@NotNull Repository repository, @NotNull ObjectLoader loader) {
        byte[] buf;
        try {
            ObjectStream in = loader.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] lfBuf = new byte[1024];
            while (true) {
                int n = in.read(lfBuf);
                if (n == -1) {
                    break;
                }
                out.write(lfBuf, 0, n);
            }
            in.close();
            buf = out.toByteArray();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        if (buf == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return buf;
    }

    @NotNull
    public static byte[] readBlobBytes(@NotNull Repository repository, @NotNull ObjectKey key) {
        // getBytes throws LargeObjectException for big blobs; those fall back to streaming into
        // memory.
        ObjectLoader loader = openBlobLoader(repository, key);
        byte[] buf;
        try {
           buf = loader.getBytes();
        } catch (LargeObjectException e) {
            buf = readLoaderBytes(repository, loader);
            if (buf != null) {
                return buf;
            }
        }
        if (buf != null) {
            return buf;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @SneakyThrows
    @NotNull
    public static InputStream openBlobStream(@NotNull Repository repository, @NotNull ObjectKey key) {
        InputStream in;
        try {
            ObjectLoader loader = openBlobLoader(repository, key);
            try {
                in = new ByteArrayInputStream(loader.getBytes());
            } catch (LargeObjectException e) {
                try {
                    in = loader.openStream();
                } catch (IOException e2) {
                    throw VcsException.wrap(e2);
                }
            }
        } catch (OutOfMemoryError e3) {
            LogHolder.getLogger().error(e3.getMessage(), e3);
            throw new OutOfMemoryError("Out-of-memory when trying to load blob " + key + " from " + repository.getDirectory() + ".");
        }
        if (in != null) {
            return in;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

	@SneakyThrows
	@NotNull
    public static ObjectLoader openBlobLoader(@NotNull Repository repository, @NotNull ObjectKey key) {
        ObjectLoader loader;
        try {
			loader = repository.open(ObjectKey.toObjectId(key));
			// Type 3 is the blob object type code; other object kinds fail the check.
			LogHolder.checkState(loader.getType() == 3, "Objetct " + key + " is not a blob");
		} catch (IOException e) {
            throw VcsException.wrap(e);
        }
        if (loader != null) {
            return loader;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

	@NotNull
	public static EntryIterator newCommitWalk(@NotNull RevWalk walk, @NotNull RevCommit start) {
		FirstParentWalk iterator = new FirstParentWalk(walk, start);
		if (iterator != null) {
			return iterator;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@NotNull
	public static ObjectKey resolveHead(@NotNull GitSvnRepository repository) {
		ObjectKey key = new TreeDirectory().writeTree(repository);
		if (key != null) {
			return key;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	/**
	 * A LargeObjectException is logged and rethrown as an IOException.
	 */
	@SneakyThrows
	@NotNull
	public static RevCommit parseCommit(@NotNull RevWalk walk, @NotNull AnyObjectId id) throws IOException {
		RevCommit commit;
		try {
			commit = walk.parseCommit(id);
		} catch (LargeObjectException e) {
			LogHolder.getLogger().error(e.getMessage(), e);
			throw new IOException(e.getMessage());
		}
		if (commit != null) {
			return commit;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@NotNull
	public static RevCommit parseCommit(@NotNull GitSvnRepository repository, @NotNull RefName ref) {
		RevCommit commit = repository.parseCommit(repository.resolveRef(ref));
		if (commit != null) {
			return commit;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@SneakyThrows
	@NotNull
	public static ObjectKey peelToTree(@NotNull GitSvnRepository repository, @NotNull GitTarget target) {
		ObjectKey key = resolveRevSpec(repository, target);
		RevWalk walk = new RevWalk(repository.getRepository());
		try {
			RevObject object = parseObject(key, walk);
			if (object.getType() == Constants.OBJ_TAG) {
				LogHolder.check(object instanceof RevTag);
				key = ObjectKey.of(((RevTag)object).getObject());
			}
			object = parseObject(key, walk);
			if (object.getType() == Constants.OBJ_COMMIT) {
				LogHolder.check(object instanceof RevCommit);
				key = ObjectKey.of(((RevCommit)object).getTree());
			}
		} catch (MissingObjectException e) {
			throw VcsException.wrap(e);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		} finally {
			walk.dispose();
		}
		if (key != null) {
			return key;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@NotNull
	public static ObjectKey resolveRevSpec(GitSvnRepository repository, @NotNull GitTarget target) throws VcsException {
		ObjectKey key;
		if (target.isResolved()) {
			key = target.getKey();
			if (key != null) {
				return key;
			}
		} else {
			key = repository.resolveName(target.getSpec(), false);
			if (key == null) {
				throw new VcsException("Cannot resolve " + target);
			}
			if (key != null) {
				return key;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@SneakyThrows
	public static void checkSvnUuid(@NotNull SvnRemote remote) {
		if (remote.getUuid() == null) {
			throw new VcsException("Unable to fetch uuid of SVN repository " + remote.getRootUrl());
		}
	}

	@SneakyThrows
	private static RevObject parseObject(ObjectKey key, RevWalk walk) throws IOException {
		RevObject object = walk.parseAny(key.getId());
		if (object == null) {
			throw new VcsException("Cannot load object " + key);
		} else {
			walk.parseBody(object);
		}
		return object;
	}

	@SneakyThrows
	private static boolean isBinaryStream(@NotNull InputStream in, boolean close) {
		boolean flag;
		try {
			flag = RawText.isBinary(in);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		} finally {
			try {
				if (close) {
					in.close();
				}
			} catch (IOException e2) {
			}
		}
		return flag;
	}

	@NotNull
	public static String getCommitMessage(@NotNull RevCommit commit) {
		String msg = normalizeMessage(commit.getFullMessage());
		if (msg != null) {
			return msg;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	@NotNull
	public static String normalizeMessage(String message) {
		if (message == null) {
			return "";
		}
		message = GitSvnMapper.getInstance().parseFromMessage(message);
		message = GitSvnIdCodec.getInstance().parseMetadataLine(message);
		if (message != null) {
			return message;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}
}
