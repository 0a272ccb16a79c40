package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;

final class ChangeContentProvider implements DiffSource {
  private final FileChange item;

  public ChangeContentProvider(FileChange item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.item = item;
  }

  /**
   * The item must be a RepositoryEntry, otherwise ClassCastException is thrown.
   */
  public ProjectContext getRepo() {
    return ((RepositoryEntry) item).getRepository();
  }

  public VfsPath getRef() {
    return item.getRef(true).getPath();
  }

  /**
   * Returns {committed, working tree}. The first is null when there is no head commit; the second
   * is null when the file is neither a regular file nor a readable symlink.
   */
  public StreamSource[] getContent(ContentContext cache, Cancellable cancellable) {
    VfsPath ref = item.getRef(true).getPath();
    CommitId changesetHash = cache.getState().getHeadCommit();
    CommittedContent committedSrc = changesetHash != null ? CommittedContent.create(cache, ref, changesetHash, cancellable) : null;

    StreamSource cachedSrc = contentFor(cache, ref);
    return new StreamSource[]{committedSrc, cachedSrc};
  }

  private static StreamSource contentFor(ContentContext context, VfsPath fileRef) {
    File src = context.getWorkingTree().getFile(fileRef);
    FileSystemEntryKind kind = FileUtil.getKind(src, context.getFileSystem());
    if (kind == FileSystemEntryKind.FILE) {
      return FileSource.create(src);
    } else if (kind == FileSystemEntryKind.SYMLINK) {
      // A symlink is compared by its target path, encoded as UTF-8 bytes.
      String targetRef = FileUtil.readLink(src, context.getFileSystem());
      // An unreadable link gives no working-tree content.
      if (targetRef == null) {
        return null;
      }

      byte[] data;
      try {
        data = targetRef.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        data = targetRef.getBytes();
      }
      return ByteArrayStreamSource.wrap(data);
    }
    return null;
  }
}
