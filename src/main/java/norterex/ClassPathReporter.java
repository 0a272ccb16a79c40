package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Describes the running Java: the system properties, the class path among them, one
 * "name=value" line each in name order, for the context of an error report.
 */
public final class ClassPathReporter {
  private ClassPathReporter() {
  }

  public static List systemProperties() {
    List<String> lines = new ArrayList<String>();
    Properties properties = System.getProperties();
    // The TreeSet sorts the names so the lines come in name order; stringPropertyNames leaves out
    // entries whose key or value is not a String.
    for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
      lines.add(name + "=" + properties.getProperty(name));
    }
    return lines;
  }
}
