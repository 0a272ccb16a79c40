package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;

/**
 * Class EditorOperation reads the HEAD and the index version of a file in the background and
 * then opens the Three-Way IndexEditor on them and the working tree file.
 */
final class EditorOperation
      implements Operation {

   /** The index editor runs no merge, so it hands on no merge flags. */
   private static final MergeFlags NO_FLAGS = new MergeFlags() {
   };

   private final RepositoryFile file;
   private final IndexEditorFactory editorFactory;
   private final OperationQueue queue;


   /**
    * Creates an EditorOperation.
    *
    * @param file the file to edit the index version of
    * @param editorFactory the IndexEditorFactory that creates the editor
    * @param queue the OperationQueue the operation runs in
    * @precondition file != null && editorFactory != null && queue != null
    */
   EditorOperation(RepositoryFile file, IndexEditorFactory editorFactory, OperationQueue queue) {
      // A null file or factory fails here at construction rather than later in execute.
      if (file == null) {
         throw new IllegalArgumentException();
      }

      if (editorFactory == null) {
         throw new IllegalArgumentException();
      }

      this.file = file;
      this.editorFactory = editorFactory;
      this.queue = queue;
   }


   public Set getDependencies() {
      return Collections.singleton(file.getProjectContext());
   }


   /**
    * Writes the HEAD and the index version of the file to temporary files; the returned task opens
    * the editor on the UI thread.
    */
   public Object execute(Object session, Target target, OperationRefresher context,
                         ProgressReporter progress, Cancellable cancellable)
      throws OperationException {

      File root = file.getProjectContext().getRootDirectory();
      String path = file.getPath().getRelativePath();
      File head;
      File index;
      // The request holds the repository; it is released in finally whether reading succeeds or
      // fails.
      LogRequest request = ((RequestSource) session).request(new CacheDir(root));
      try {
         Repository repository = request.getRepository().getRepository();
         // Both versions are copied to temporary files before the request is released, so the
         // editor needs no repository access later.
         head = writeTemp("head", readHead(repository, path));
         index = writeTemp("index", readIndex(repository, path));
      }
      catch (IOException exception) {
         // The cause is kept, and the message names the path whose versions could not be read.
         throw new OperationException("Could not read the versions of '" + path + "'.", exception);
      }
      finally {
         request.release();
      }

      // The three versions are in the repository's encoding.
      TextFileCodec codec = new TextFileCodec(RepositoryGitConfig.open(root, FS.DETECTED).getEncoding(),
                                              LineSeparator.SYSTEM);
      // The working tree file is passed between the HEAD and index copies; the editor receives
      // them in that order.
      return new OpenEditorTask(head, file.getFile(), index, codec);
   }


   /**
    * The content of the file in the HEAD commit; empty where HEAD lacks it.
    */
   private static byte[] readHead(Repository repository, String path) throws IOException {
      // resolve gives null in a repository without commits, and the file then reads as empty.
      ObjectId tree = repository.resolve(Constants.HEAD + "^{tree}");
      if (tree == null) {
         return new byte[0];
      }

      // forPath gives null when the tree lacks the path; a directory at that path also reads as
      // empty.
      TreeWalk walk = TreeWalk.forPath(repository, path, tree);
      if (walk == null || walk.isSubtree()) {
         return new byte[0];
      }

      return repository.open(walk.getObjectId(0), Constants.OBJ_BLOB).getBytes();
   }


   /**
    * The content of the file in the index. A conflicted file has no merged stage, so its own side
    * of the conflict stands for it; empty where the index lacks the file.
    */
   private static byte[] readIndex(Repository repository, String path) throws IOException {
      DirCache cache = repository.readDirCache();
      DirCacheEntry found = null;
      // findEntry is negative when no entry has the path. A path's entries sit together in stage
      // order, so the loop stops at the first different path.
      for (int i = cache.findEntry(path); i >= 0 && i < cache.getEntryCount(); i++) {
         DirCacheEntry entry = cache.getEntry(i);
         if (!entry.getPathString().equals(path)) {
            break;
         }

         // Stage 0 is the merged entry and stage 2 our side of a conflict; stages 1 and 3 are
         // passed over.
         if (entry.getStage() == DirCacheEntry.STAGE_0 || entry.getStage() == DirCacheEntry.STAGE_2) {
            found = entry;
            break;
         }
      }

      if (found == null) {
         return new byte[0];
      }

      return repository.open(found.getObjectId(), Constants.OBJ_BLOB).getBytes();
   }


   /**
    * Stores the content as a blob and makes it the stage 0 entry of the path in the index.
    */
   static void writeIndex(File root, String path, final byte[] content) throws IOException {
      // With setMustExist, build fails when no repository is found from root upward, instead of
      // creating one.
      Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build();
      try {
         ObjectInserter inserter = repository.newObjectInserter();
         final ObjectId blob;
         try {
            blob = inserter.insert(Constants.OBJ_BLOB, content);
            // The blob is flushed before the index points at it, so the entry never names an
            // object that is not yet stored.
            inserter.flush();
         }
         finally {
            inserter.release();
         }

         // lockDirCache takes the index lock and reads the index under it; it fails when another
         // writer holds the lock.
         DirCache cache = repository.lockDirCache();
         DirCacheEditor editor = cache.editor();
         editor.add(new DirCacheEditor.PathEdit(path) {
            public void apply(DirCacheEntry entry) {
               // A raw mode of 0 means the path is new to the index and gets a regular file mode;
               // an existing entry keeps its mode.
               if (entry.getRawMode() == 0) {
                  entry.setFileMode(FileMode.REGULAR_FILE);
               }
               entry.setObjectId(blob);
               entry.setLength(content.length);
               // A zero modification time does not match the working file's, so a status check
               // reads the content rather than trusting the timestamp.
               entry.setLastModified(0);
            }
         });
         // Writes the index and releases its lock.
         editor.commit();
      }
      finally {
         repository.close();
      }
   }


   private File writeTemp(String version, byte[] content) throws IOException {
      // The original file name ends the temporary name, so the copy keeps its extension;
      // deleteOnExit removes it when the JVM ends.
      File temp = File.createTempFile("norterex-" + version + "-", "-" + file.getName());
      temp.deleteOnExit();
      OutputStream out = new FileOutputStream(temp);
      try {
         out.write(content);
      }
      finally {
         out.close();
      }

      return temp;
   }


   @Override
   public String toString() {
      return "Index Editor " + file;
   }


   /**
    * Opens the editor on the UI thread, with the context it is run in.
    */
   private final class OpenEditorTask
         implements TaskResult, MergeOptions, ResultWriter {

      private final File head;
      private final File working;
      private final File index;
      private final TextFileCodec codec;
      private Context context;


      OpenEditorTask(File head, File working, File index, TextFileCodec codec) {
         this.head = head;
         this.working = working;
         this.index = index;
         this.codec = codec;
      }


      public void run(Context context) {
         // The context is stored first so that getContext has it while the editor runs and calls
         // back into this task.
         this.context = context;
         try {
            editorFactory.createIndexEditor(file, head, working, index, codec, codec, codec, this).run(context);
         }
         catch (OperationException exception) {
            // A failure to open is shown here and not thrown on.
            ConflictChecker.showErrorDefault("Index Editor", exception.getMessage(), null, false, context);
         }
      }


      public Context getContext() {
         return context;
      }


      public MergeFlags getMergeFlags() {
         return NO_FLAGS;
      }


      /**
       * The codec supplies the line separator settings as well as the encoding.
       */
      public LineSeparatorSource getSettings() {
         return codec;
      }


      /**
       * Saves the edited version as the file's index version, with the mode it has there.
       */
      public void write(LineSequence buffer, LineSeparator separator) throws IOException {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         Writer out = codec.createWriter(bytes);
         // For lines "a", "b", "" and separator LF this writes a LF b LF: three lines take two
         // separators.
         for (int i = 0; i < buffer.size(); i++) {
            String line = buffer.get(i);
            out.write(line);
            // An empty last line stands for the end of the text after a final separator.
            if (i < buffer.size() - 1) {
               separator.writeTo(out);
            }
         }
         // Closing flushes the codec's writer into bytes; it must come before toByteArray, or the
         // tail could be missing.
         out.close();
         writeIndex(file.getProjectContext().getRootDirectory(), file.getPath().getRelativePath(), bytes.toByteArray());
      }
   }
}
