package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * Conflict state that is loaded from the replace-commit state file when built and written back on
 * clear().
 */
public class PersistentMergeState extends ConflictHandler {
   private final boolean loaded;
   protected final GitSvnRepository repository;

   @SneakyThrows
   public PersistentMergeState(GitSvnRepository repository) {
      this.repository = repository;

      try {
         // Records whether a state file was found and read.
         this.loaded = this.readFile();
      } catch (IOException e) {
         // IO failures are wrapped, so construction fails instead of starting with partial state.
         throw VcsException.wrap(e);
      }
   }

   @Override
   @SneakyThrows
   public void clear() {
      // Clears in memory first, so the file written below holds the emptied state.
      super.clear();
      GitDirLocator layout = this.repository.getRepositoryLocation();
      File stateFile = layout.getReplaceCommitState();
      // The parent directory may not exist yet on the first write.
      SvnFileUtils.mkdirs(stateFile.getParentFile());

      try {
         FileWriter writer = new FileWriter(stateFile);

         try {
            this.writeAll(writer);
         } finally {
            writer.close();
         }

      } catch (IOException e) {
         throw VcsException.wrap(e);
      }
   }

   @Override
   public void reset() {
      super.reset();
      // Deletes the whole replace-commit directory, so a later load finds no state.
      SvnFileUtils.deleteRecursively(this.repository.getRepositoryLocation().getReplaceCommitDir());
   }

   // Five sections, each followed by an empty line: refs, set, stack, state, head.
   private void writeAll(Writer writer) throws IOException {
      // readLines() counts empty lines to tell sections apart, so this order and the blank line
      // after each section must match it.
      this.writeRefs(writer);
      writer.write(10);
      this.writeSet(writer);
      writer.write(10);
      this.writeStack(writer);
      writer.write(10);
      this.writeState(writer);
      writer.write(10);
      this.writeHead(writer);
      writer.write(10);
   }

   /**
    * One "from to" line per mapping, split at the first space on reading.
    */
   private void writeRefs(Writer writer) throws IOException {
      Iterator iterator = this.forwardMap.keySet().iterator();

      while(iterator.hasNext()) {
         ObjectKey from = (ObjectKey)iterator.next();
         ObjectKey to = (ObjectKey)this.forwardMap.get(from);
         writer.write(from.toString());
         writer.write(32);
         writer.write(to.toString());
         writer.write(10);
      }

   }

   private void writeSet(Writer writer) throws IOException {
      Iterator iterator = this.skipped.iterator();

      while(iterator.hasNext()) {
         ObjectKey commit = (ObjectKey)iterator.next();
         writer.write(commit.toString());
         writer.write(10);
      }

   }

   private void writeStack(Writer writer) throws IOException {
      Iterator iterator = this.pending.iterator();

      while(iterator.hasNext()) {
         ObjectKey commit = (ObjectKey)iterator.next();
         writer.write(commit.toString());
         writer.write(10);
      }

   }

   private void writeState(Writer writer) throws IOException {
      if (this.forced) {
         writer.write("state=merge");
      } else {
         writer.write("state=ok");
      }

      writer.write("\n");
   }

   private void writeHead(Writer writer) throws IOException {
      // With no saved head, the zero commit is written, which parseHead() reads back as no saved
      // head.
      if (this.currentOutput != null) {
         if (this.currentOutput.isSymbolic()) {
            writer.write("symbolic ");
            writer.write(this.currentOutput.getRef().getName());
         } else {
            // Only symbolic and id heads can be stored.
            if (!this.currentOutput.isId()) {
               throw new UnsupportedOperationException();
            }

            writer.write("id ");
            writer.write(this.currentOutput.getId().toString());
         }
      } else {
         writer.write(ObjectKey.zero().toString());
      }

      writer.write(10);
   }

   private boolean readFile() throws IOException {
      GitDirLocator layout = this.repository.getRepositoryLocation();
      // A missing directory or file means no saved state; the result is false and the maps stay
      // empty.
      if (!layout.getReplaceCommitDir().exists()) {
         return false;
      } else {
         File stateFile = layout.getReplaceCommitState();
         if (!stateFile.exists()) {
            return false;
         } else {
            FileReader fileReader = new FileReader(stateFile);

            try {
               BufferedReader reader = new BufferedReader(fileReader);

               try {
                  this.readLines(reader);
               } finally {
                  SvnFileUtils.closeQuietly(reader);
               }
            } finally {
               SvnFileUtils.closeQuietly(fileReader);
            }

            return true;
         }
      }
   }

   private void readLines(BufferedReader reader) throws IOException {
      // Each empty line moves to the next section; lines after the fifth section end the reading.
      byte section = 0;

      while(true) {
         String line = reader.readLine();
         if (line == null) {
            return;
         }

         if (line.length() == 0) {
            ++section;
         } else {
            switch(section) {
            case 0:
               this.parseRef(line);
               break;
            case 1:
               this.parseSet(line);
               break;
            case 2:
               this.parseStack(line);
               break;
            case 3:
               this.parseState(line);
               break;
            case 4:
               this.parseHead(line);
               break;
            // Stops at the first line past the head section.
            default:
               return;
            }
         }
      }
   }

   @SneakyThrows
   private void parseHead(String line) {
      if (line.equals(ObjectKey.zero().toString())) {
         // The zero commit stands for no saved head.
         this.currentOutput = null;
         return;
      }

      if (line.startsWith("symbolic ")) {
         RefName refName = RefName.ofFullName(line.substring("symbolic ".length()));
         this.currentOutput = new SavedState(refName);
      } else {
         if (!line.startsWith("id ")) {
            // Head lines must start with "symbolic " or "id ".
            throw new InvalidPrefixException("Bad line " + line + " in " + this.repository.getRepositoryLocation().getReplaceCommitState());
         }

         ObjectKey commit = new ObjectKey(line.substring("id ".length()));
         this.currentOutput = new SavedState(commit);
      }

   }

   @SneakyThrows
   private void parseRef(String line) {
      // 32 is the space that writeRefs() puts between the two commits.
      int separator = line.indexOf(32);
      if (separator == -1) {
         throw new InvalidPrefixException("Bad line " + line + " in " + this.repository.getRepositoryLocation().getReplaceCommitState());
      } else {
         String from = line.substring(0, separator);
         String to = line.substring(separator + 1);
         this.forwardMap.put(ObjectKey.parse(from), ObjectKey.parse(to));
      }
   }

   private void parseSet(String line) {
      this.skipped.add(ObjectKey.parse(line));
   }

   private void parseStack(String line) {
      this.pending.add(ObjectKey.parse(line));
   }

   @SneakyThrows
   private void parseState(String line) {
      if (!line.startsWith("state=")) {
         throw new InvalidPrefixException("Bad line " + line + " in " + this.repository.getRepositoryLocation().getReplaceCommitState());
      } else {
         // Any value except "merge" clears the flag.
         this.forced = line.substring("state=".length()).equals("merge");
      }
   }
}
