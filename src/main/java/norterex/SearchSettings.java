package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchSettings implements Persistable {

  public static SettingsDescriptor createSerializer() {
    SettingsBuilder builder = new SettingsBuilder();
    // Registers SearchSettings under this name, with SettingsFactory creating its instances.
    builder.register("FindObjectConfiguration", SearchSettings.class, new SettingsFactory());
    return builder;
  }

  private final List patterns = new ArrayList();
  private String enteredPattern;
  private boolean regularExpressions;

  public List getPatterns() {
    return Collections.unmodifiableList(patterns);
  }

  public boolean isRegularExpressions() {
    return regularExpressions;
  }

  public void setRegularExpressions(boolean regularExpressions) {
    this.regularExpressions = regularExpressions;
  }

  public void setEnteredPattern(String enteredPattern) {
    this.enteredPattern = enteredPattern;
  }

  /**
   * Most recent first, without duplicates, at most 10: an existing pattern moves to the front, and
   * an eleventh entry drops the oldest.
   */
  public void addPattern(String pattern) {
    removePattern(pattern);
    patterns.add(0, pattern);
    final int maxEntries = 10;
    while (patterns.size() > maxEntries) {
      patterns.remove(patterns.size() - 1);
    }
  }

  public void removePattern(String pattern) {
    // Loops until remove returns false, so every occurrence is removed.
    while (patterns.remove(pattern)) {
    }
  }

  /**
   * These keys must match the ones read in readFrom.
   */
  public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
    writer.writeString("enteredPattern", enteredPattern);
    writer.writeCollection("patterns", patterns);
    writer.writeBoolean("regularExpressions", regularExpressions);
  }

  /**
   * Current values serve as defaults when a key is absent.
   */
  public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    enteredPattern = reader.readString("enteredPattern", enteredPattern);
    reader.readCollection("patterns", patterns);
    regularExpressions = reader.readBoolean("regularExpressions", regularExpressions);
  }

}
