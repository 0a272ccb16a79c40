package norterex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeOptions2;
import org.eclipse.jgit.treewalk.filter.PathSuffixFilter;
import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Tracks .gitattributes files and lists index entries whose text or eol attributes changed since
 * the snapshot.
 */
public class EolStatusChecker {

   private final Repository repository;
   private final AttributeLookup attributes;
   private final byte[] digest;
   private final ByteLineDecoder pathConverter;
   private final FileSystemAccess writeOptions;

   /**
    * Creates instance that can only be used to list relevant files, without checking for current working tree status.
    * All files are considered modified.
    *
    * @param repository repository
    * @param pathConverter path converter
    * @param writeOptions fs access
    * @return stateless checker instance
    */
   public static EolStatusChecker create(Repository repository, ByteLineDecoder pathConverter, @NotNull FileSystemAccess writeOptions) {
      // Without a snapshot, headAttributes is null in walkChanges, so no entry is skipped and all
      // are written.
      return new EolStatusChecker(repository, null, null, pathConverter, writeOptions);
   }

   /**
    * Creates instance for testing status of working tree with stored digest of current state.
    *
    * @param repository repository
    * @param pathConverter path converter
    * @param writeOptions fs access
    * @return checker instance with stored state
    * @throws VcsException when error occurs reading working tree state
    */
   public static EolStatusChecker createWithHead(Repository repository, ByteLineDecoder pathConverter, @NotNull FileSystemAccess writeOptions) throws VcsException {
      final AttributeCollector attributeCollector = new AttributeCollector(repository);
      final DigestCollector digestCollector = new DigestCollector();
      // One pass over the attributes files feeds both the attribute cache and the digest, so both
      // describe the same state.
      feedWorkTree(repository, pathConverter, new CompositeConsumer(attributeCollector, digestCollector));

      return new EolStatusChecker(repository, attributeCollector.getCache(), digestCollector.getDigest(), pathConverter, writeOptions);
   }

   private EolStatusChecker(@NotNull Repository repository, AttributeLookup attributes, byte[] digest, @NotNull ByteLineDecoder pathConverter, @NotNull FileSystemAccess writeOptions) {
      this.repository = repository;
      this.attributes = attributes;
      this.digest = digest;
      this.pathConverter = pathConverter;
      this.writeOptions = writeOptions;
   }

   /**
    * Checks whether the .gitattributes files still match the digest stored at creation. Since this requires stored
    * digest, it will always return {@code false} when using stateless checker.
    *
    * @return {@code true} if the attributes files are unchanged, {@code false} otherwise.
    */
   public boolean isUnchanged() {
      // A stateless checker has no digest to compare against.
      if (this.digest == null) {
         return false;
      }
      final DigestCollector digestCollector = new DigestCollector();
      feedWorkTree(repository, pathConverter, digestCollector);
      // The digest covers only file contents in index path order, so renaming an attributes file
      // without changing its bytes keeps it equal.
      return Arrays.equals(this.digest, digestCollector.getDigest());
   }

   /**
    * Collects files whose text or eol attributes differ from the attributes stored at creation.
    *
    * @return collected files
    * @throws VcsException when error occurs reading working tree state
    */
   public Collection listWorkingFiles() throws VcsException {
      AttributeCollector attributeCollector = new AttributeCollector(repository);
      // Working attributes are reread each call, while the stored ones stay as they were at
      // creation.
      feedWorkTree(repository, pathConverter, attributeCollector);

      final ArrayList files = new ArrayList();
      walkChanges(repository, attributeCollector.getCache(), attributes, pathConverter, writeOptions, new EolConvertingWriter(files));
      return files;
   }

   /**
    * IOException is wrapped in VcsException, which SneakyThrows lets escape without a throws
    * clause.
    */
   @SneakyThrows
   private static void feedWorkTree(@NotNull Repository repository, @NotNull ByteLineDecoder pathConverter, @NotNull FileContentSink consumer) {
      try {
         final TreeWalk walk = new TreeWalk(repository);
         final DirCache cache = new DirCache(repository.getIndexFile(), repository.getFS());
         cache.read();
         final DirCacheIterator iterator = new DirCacheIterator(cache);
         walk.addTree(iterator);
         // Only index paths ending in .gitattributes are visited, so attribute files not in the
         // index are ignored.
         walk.setFilter(PathSuffixFilter.create(".gitattributes"));
         walk.setRecursive(true);

         Constants.newMessageDigest().reset();

         final File workTree = repository.getWorkTree();

         while (walk.next()) {
            final byte[] path = walk.getRawPath();
            final String filePath = pathConverter.decode(path);
            final File file = new File(workTree, filePath);
            final byte[] fileContent;
            // The working copy wins over the index blob, so unstaged edits to attributes are seen.
            if (file.exists()) {
               fileContent = org.eclipse.jgit.util.IO.readFully(file);
            } else {
               fileContent = GitUtils.readBlobBytes(repository, ObjectKey.fromNullable(walk.getObjectId(0)));
            }
            consumer.put(PathUtil.normalize(filePath), fileContent);
         }
      } catch (IOException e) {
         throw VcsException.wrap(e);
      }
   }

   /**
    * Walks every index entry and hands files whose text or eol attributes changed to the writer.
    */
   @SneakyThrows
   private static ObjectKey walkChanges(@NotNull Repository repository,
                                        @NotNull AttributeLookup workingAttributes,
                                        AttributeLookup headAttributes,
                                        @NotNull ByteLineDecoder pathConverter,
                                        @NotNull FileSystemAccess fileSystem,
                                        @NotNull AttributedFileWriter writer) {
      try {
         // Null when there is no HEAD; the returned tree is used only as the return value.
         ObjectKey tree = repository.resolve("HEAD") == null ? null : resolveHeadTree(repository);
         final TreeWalk walk = new TreeWalk(repository);
         final DirCache cache = new DirCache(repository.getIndexFile(), repository.getFS());
         cache.read();
         final DirCacheIterator iterator = new DirCacheIterator(cache);
         walk.addTree(iterator);
         walk.setRecursive(true);

         WorkingTreeOptions2 workingTreeOptions = repository.getConfig().get(WorkingTreeOptions2.KEY);

         while (walk.next()) {
            final String path = pathConverter.decode(walk.getRawPath());
            // Tree entries are skipped; only file entries are passed to the writer.
            if (walk.getFileMode(0).equals(FileMode.TREE)) {
               continue;
            }
            final ObjectId objectId = walk.getObjectId(0);
            final EolAttributesCollector attributesCollector = workingAttributes.getAttributes(path);
            // An entry is skipped only when both the text and eol values match the snapshot.
            if (headAttributes != null) {
               final EolAttributesCollector headCollector = headAttributes.getAttributes(path);
               if (CompareUtils.areEqual(headCollector.getTextValue(), attributesCollector.getTextValue()) && CompareUtils.areEqual(headCollector.getEolValue(), attributesCollector.getEolValue())) {
                  continue;
               }
            }
            writer.write(path, walk.getFileMode(0), ObjectKey.fromNullable(objectId), repository, workingTreeOptions, fileSystem, attributesCollector);
         }

         return tree;
      } catch (IOException e) {
         throw VcsException.wrap(e);
      }
   }

   @NotNull
   @SneakyThrows
   private static ObjectKey resolveHeadTree(Repository repository) {
      final ObjectId tree;
      try {
         // An unborn branch resolves to null, which is reported as an error.
         final ObjectId commitId = repository.resolve("HEAD");
         if (commitId == null) {
            // Can't investigate empty repository
            throw new VcsException("Repository has no HEAD.");
         }
         final RevWalk walk = new RevWalk(repository);
         try {
            tree = GitUtils.parseCommit(walk, commitId).getTree().getId();
         } finally {
            // The RevWalk is disposed even when parsing the commit fails.
            walk.dispose();
         }
      } catch (IOException e) {
         throw VcsException.wrap(e);
      }
      ObjectKey objectKey = ObjectKey.fromNullable(tree);
      if (objectKey == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return objectKey;
      }
   }

   /**
    * Compares file and stream after converting both to LF, so CRLF and LF versions of the same
    * text are equal. Both streams are closed.
    */
   static boolean fileMatches(File file, InputStream content) throws IOException {
      final InputStream fileStream = new BufferedInputStream(new FileInputStream(file));
      try {
         final InputStream fileContent = new EolTranslatingInputStream(new BufferedInputStream(fileStream), EolStyle.LF);
         try {
            return streamsEqual(
                    fileContent,
                    new EolTranslatingInputStream(new BufferedInputStream(content), EolStyle.LF));
         } finally {
            content.close();
         }
      } finally {
         fileStream.close();
      }
   }

   /**
    * Equal only if both streams end together with all bytes equal; a stream that ends early gives
    * -1 against a byte and returns false.
    */
   static boolean streamsEqual(InputStream fileContent, InputStream contentContent) throws IOException {
      int fileByte;
      int headByte;
      do {
         fileByte = fileContent.read();
         headByte = contentContent.read();
         if (fileByte < 0 && headByte < 0) {
            return true;
         }
      } while (fileByte == headByte);
      return false;
   }
}
