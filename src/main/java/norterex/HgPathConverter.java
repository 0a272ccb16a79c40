package norterex;

import java.io.File;

class HgPathConverter implements Formatter {
  final PathAliasMap aliases;
  final HgRootConfiguration outer;

  HgPathConverter(HgRootConfiguration outer, PathAliasMap aliases) {
    this.outer = outer;
    this.aliases = aliases;
  }

  public String format(File file) {
    // Expands aliases in the absolute path before display.
    return this.aliases.expand(file.getAbsolutePath());
  }

  public String format(Object value) {
    return format((File) value);
  }
}
