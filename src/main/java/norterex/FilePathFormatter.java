package norterex;

import java.io.File;

/**
 * The project reference is stored but not used by the format methods.
 */
class FilePathFormatter implements Formatter {

    final PathAliasMap aliases;
    final GitProject project;

    FilePathFormatter(GitProject project, PathAliasMap aliases) {
        this.project = (project);
        this.aliases = aliases;
    }

    public String format(File item) {
        String path = item.getAbsolutePath();

        return aliases.expand(path);
    }

    @Override
    public String format(Object o) {
        // Throws ClassCastException for anything that is not a File.
        return format((File)o);
    }

}
