package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of both sides of a comparison. For each side it also keeps whether the side is binary,
 * its line separator and whether it was loaded. A binary side holds a description of the file
 * instead of its lines.
 */
public final class ComparedFileContents {
  private static final LogSink log = LogManager.getLogSink("sc.filecompare");

  /**
   * The underscore-free property name takes precedence. The hyphenated name is read only as its
   * default, and if neither is set the result is false.
   */
  private static final boolean skipBinaryComparison = SystemProperties.getBooleanProperty("compare.skipBinaryComparison", SystemProperties.getBooleanProperty("compare.skip-binary-comparison", false));


  /**
   * Both property names are clamped to 0..Integer.MAX_VALUE. The default limit is 1000000 bytes
   * per opened stream.
   */
  static final int maximumFileSize = SystemProperties.getIntProperty("compare.maximumFileSize", 0, Integer.MAX_VALUE, SystemProperties.getIntProperty("compare.maximum-file-size", 0, Integer.MAX_VALUE, 1000000));


  @NotNull
  private final List leftLines;
  @NotNull
  private final List rightLines;
  private final boolean leftBinary;
  private final boolean rightBinary;
  /**
   * The line separator found while loading. It is null for a binary, absent or failed side.
   */
  private final LineSeparator leftSource;
  private final LineSeparator rightSource;
  /**
   * True only where a source existed and neither an IO failure nor a cancel stopped its loading.
   */
  private final boolean leftLoaded;
  private final boolean rightLoaded;

  @NotNull
  public static ComparedFileContents create(@NotNull InputReaderFactory leftEncoding, @NotNull InputReaderFactory rightEncoding, @Nullable StreamSource leftSource, @Nullable StreamSource rightSource, @NotNull BinaryDetector binaryDetector, @NotNull Context parent) {
    // This variant never throws. A detection failure is shown in the parent context and counts as
    // text, and the loading goes through the non-throwing create.
    boolean lb = checkBinary(leftEncoding, leftSource, binaryDetector, parent);
    boolean rb = checkBinary(rightEncoding, rightSource, binaryDetector, parent);

    return create(leftEncoding, rightEncoding, leftSource, rightSource, lb, rb);
  }


  /**
   * Here detection and load errors both propagate, and so does cancellation.
   */
  public static ComparedFileContents create(@NotNull InputReaderFactory leftEncoding, @NotNull InputReaderFactory rightEncoding, @Nullable StreamSource leftSource, @Nullable StreamSource rightSource, @NotNull BinaryDetector binaryDetector, @NotNull Cancellable c) throws IOException, CancelledException {
    // Wrapping happens before detection, so the binary probe and the later full load are both
    // capped at maximumFileSize.
    leftSource = wrapWithLimit(leftSource);
    rightSource = wrapWithLimit(rightSource);


    boolean lb = binaryDetector.isBinary(leftEncoding, leftSource);
    boolean rb = binaryDetector.isBinary(rightEncoding, rightSource);

    // With returnDescription false, load failures and cancels propagate to the caller.
    return build(leftEncoding, rightEncoding, leftSource, rightSource, lb, rb, false, c);
  }


  @NotNull
  public static ComparedFileContents create(@NotNull InputReaderFactory leftEncoding, @NotNull InputReaderFactory rightEncoding, @Nullable StreamSource leftSource, @Nullable StreamSource rightSource, boolean leftBinary, boolean rightBinary) {
    try {
      // With returnDescription true, build catches its IO and cancel failures and leaves that side
      // unloaded. These catches only satisfy its throws clause.
      return build(leftEncoding, rightEncoding, leftSource, rightSource, leftBinary, rightBinary, true, Cancellable.NONE);
    } catch (IOException e) {

      throw new CheckFailedException(e);
    } catch (CancelledException e) {

      throw new CheckFailedException(e);
    }
  }


  /**
   * Appends a human-readable summary of a binary file. A null source adds nothing. When binary
   * comparison is skipped, one line is added and the source is never read.
   */
  public static void describeFile(@NotNull List<String> lines, @Nullable StreamSource source) throws ReadLimitException {
    if (source == null) {
      return;
    }
    if (skipBinaryComparison) {
      // The source is not read at all, so neither a length nor a hash is shown.
      lines.add("Binary file, no comparison");
      return;
    }
    lines.add("Binary content");

    // The counter records how many bytes the digest reads, which becomes the length shown below.
    LengthCountingSource counter = new LengthCountingSource(source);
    // An empty array means the hash is unknown. It stays empty when the digest algorithm is
    // unavailable or the read fails.
    byte[] hash = new byte[0];
    try {
      hash = FileUtils.digest(counter);
    } catch (NoSuchAlgorithmException e) {
      log.warn(e.getMessage());
    } catch (ReadLimitException e) {
      // Rethrown, so build appends the too-large message after "Binary content".
      throw e;
    } catch (IOException e) {
      log.error("Could not read " + source.toString(), e);
    }
    // The length is -1 when the stream was never opened.
    long len = counter.getLength();
    // The length uses the default locale's grouping; in English, 1234567 shows as "1,234,567".
    lines.add("File length: " + (len >= 0 ? DecimalFormat.getNumberInstance().format(len) : "unknown"));

    StringBuilder sb = new StringBuilder();
    sb.append("SHA hash   : ");
    if (hash.length > 0) {
      for (int i = 0; i < hash.length; i++) {
        // A space goes before each position with an even number of bytes left, so bytes pair up
        // from the end. For example, 5 bytes print as "aa bbcc ddee".
        if (i > 0 && (hash.length - i) % 2 == 0) {
          sb.append(' ');
        }
        StringUtil.appendHex(hash[i], 2, sb);
      }
    } else {
      sb.append("unknown");
    }
    lines.add(sb.toString());
  }

  private ComparedFileContents(@NotNull List leftLines, @NotNull List rightLines, boolean leftBinary, boolean rightBinary, LineSeparator leftSource, LineSeparator rightSource, boolean leftLoaded, boolean rightLoaded) {
    this.leftLines = leftLines;
    this.rightLines = rightLines;

    this.leftBinary = leftBinary;
    this.rightBinary = rightBinary;

    this.leftSource = leftSource;
    this.rightSource = rightSource;

    this.leftLoaded = leftLoaded;
    this.rightLoaded = rightLoaded;
  }

  public boolean isLeftLoaded() {
    return this.leftLoaded;
  }

  public boolean isRightLoaded() {
    return this.rightLoaded;
  }

  @NotNull
  public List getLeftLines() {
    List ret = this.leftLines;
    if (ret == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return ret;
  }

  @NotNull
  public List getRightLines() {
    List ret = this.rightLines;
    if (ret == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return ret;
  }

  public boolean isLeftBinary() {
    return this.leftBinary;
  }

  public boolean isRightBinary() {
    return this.rightBinary;
  }

  @Nullable
  public LineSeparator getLeftSource() {
    return this.leftSource;
  }

  @Nullable
  public LineSeparator getRightSource() {
    return this.rightSource;
  }


  /**
   * Each side is loaded independently, so a failure on the left still lets the right side load.
   * Only the left load is given the caller's Cancellable.
   */
  private static ComparedFileContents build(@NotNull InputReaderFactory leftEncoding, @NotNull InputReaderFactory rightEncoding, @Nullable StreamSource leftSource, @Nullable StreamSource rightSource, boolean lb, boolean rb, boolean returnDescription, @NotNull Cancellable c) throws IOException, CancelledException {
    // Mutable, because describeFile and addTooLargeMessage append to it.
    List left = new ArrayList();
    LineSeparator leftLineSeparator = null;
    boolean leftLoaded = false;
    try {
      try {
        if (lb) {
          describeFile(left, leftSource);
        } else {
          FileComparison fc = loadFile(leftSource, leftEncoding, c);
          // A null source gives an empty list.
          left = (fc != null) ? fc.getLines() : Collections.emptyList();
          leftLineSeparator = (fc != null) ? fc.getSource() : null;
        }
      } catch (ReadLimitException e) {
        // The message is appended after any lines already written, such as "Binary content".
        addTooLargeMessage(left);
      }
      // This is reached only when no IO or cancellation error escaped, and a null source never
      // counts as loaded.
      leftLoaded = (leftSource != null);
    } catch (IOException e) {
      if (!returnDescription) {
        throw e;
      }
      // The side stays unloaded and keeps whatever lines it had gathered so far.
      log.warn(e.getMessage());
    } catch (CancelledException e) {
      // In description mode a cancel is dropped without logging.
      if (!returnDescription) {
        throw e;
      }
    }

    List right = new ArrayList();
    LineSeparator rightLineSeparator = null;
    boolean rightLoaded = false;
    try {
      try {
        if (rb) {
          describeFile(right, rightSource);
        } else {
          // Loaded with Cancellable.NONE, so a cancel never stops the right side.
          FileComparison fc = loadFile(rightSource, rightEncoding, Cancellable.NONE);
          right = (fc != null) ? fc.getLines() : Collections.emptyList();
          rightLineSeparator = (fc != null) ? fc.getSource() : null;
        }
      } catch (ReadLimitException e) {
        addTooLargeMessage(right);
      }
      rightLoaded = (rightSource != null);
    } catch (IOException e) {
      if (!returnDescription) {
        throw e;
      }
      log.warn(e.getMessage());
    } catch (CancelledException e) {
      if (!returnDescription) {
        throw e;
      }
    }

    return new ComparedFileContents(left, right, leftLoaded, rightLoaded, leftLineSeparator, rightLineSeparator, lb, rb);
  }

  private static void addTooLargeMessage(List lines) {
    lines.add("File is too large to display.");
  }

  /**
   * On any read failure this shows a message and answers false, i.e. the file is treated as text.
   */
  private static boolean checkBinary(@NotNull InputReaderFactory encoding, @Nullable StreamSource source, @NotNull BinaryDetector binaryDetector, @NotNull Context parent) {
    try {
      return binaryDetector.isBinary(encoding, source);
    } catch (FileNotFoundException e) {

      log.warn("", e);
      // FileNotFoundException is an IOException, so it is caught first to get its own message.
      ConflictChecker.showError("File Type Detector", "Could not detect file type (text/binary).", "Can't find '" + source.toString() + "'.", false, parent);
      return false;
    } catch (IOException e) {

      // Any other read failure is logged as an error and shown with the exception's message.
      log.error("", e);
      ConflictChecker.showError("File Type Detector", "Could not detect file type (text/binary).", "Can't access '" + source.toString() + "': " + e.getMessage(), false, parent);

      return false;
    }
  }

  @Nullable
  private static FileComparison loadFile(@Nullable StreamSource source, @NotNull InputReaderFactory encoding, @NotNull Cancellable c) throws IOException, CancelledException {
    if (source == null) {
      return null;
    }
    return FileComparison.load(source, encoding, c);
  }

  /**
   * Null stays null so an absent side is still recognisable downstream.
   */
  private static StreamSource wrapWithLimit(StreamSource source) {
    if (source == null) {
      return null;
    }
    // Every stream opened from the wrapper stops at maximumFileSize bytes.
    return new MaxSizeSource(source);
  }
}
