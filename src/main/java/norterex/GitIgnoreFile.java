package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * In-memory copy of one .gitignore, kept as its lines in file order; write() replaces the whole
 * file.
 */
final class GitIgnoreFile {
  private final File file;
  private final List/*< RawIgnoreLine >*/ lines;
  private final boolean utf8;


  public static GitIgnoreFile open(File file, boolean utf8) throws IOException {
    // A missing file yields an empty list; the file is created on the first write().
    if (!file.exists()) return new GitIgnoreFile(file, new ArrayList/*< RawIgnoreLine >*/(), utf8);
    List lines = new ArrayList/*< RawIgnoreLine >*/();
    // Reads with the same charset that write() uses, so non-ASCII lines survive a round trip.
    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
        utf8 ? "UTF-8" : SystemProperties.FILE_ENCODING));
    try {
      String line = reader.readLine();
      while (line != null) {
        lines.add(new RawIgnoreLine(line));
        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
    return new GitIgnoreFile(file, lines, utf8);
  }

  private GitIgnoreFile(File file, List/*< RawIgnoreLine >*/ lines, boolean utf8) {
    this.file = file;
    this.lines = lines;
    this.utf8 = utf8;
  }

  public void addPattern(IgnorePattern pattern) {
    lines.add(new RawIgnoreLine(IgnorePattern.format(pattern)));
  }

  /**
   * Keeps the first occurrence of each exact line text and preserves order; blank lines also
   * collapse to one.
   */
  public void removeDuplicates() {
    Set/*< String >*/ seenLines = new HashSet/*< String >*/();
    List unique = new ArrayList/*< RawIgnoreLine >*/();
    Iterator i = lines.iterator();
    while (i.hasNext()) {
      RawIgnoreLine line = (RawIgnoreLine) i.next();
      if (seenLines.add(line.getLine())) unique.add(line);
    }
    lines.clear();
    lines.addAll(unique);
  }

  public void write() throws FileNotFoundException, UnsupportedEncodingException {
    PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
        utf8 ? "UTF-8" : SystemProperties.FILE_ENCODING));
    try {
      Iterator i = lines.iterator();
      while (i.hasNext()) {
        RawIgnoreLine pattern = (RawIgnoreLine) i.next();
        String line = pattern.getLine();
        // normalize the line on Mac
        if (Platform.isMac()) line = UnicodeNormalizer.decomposeExceptIdeographs(line);
        writer.println(line);
      }
    } finally {
      writer.close();
    }
  }
}
