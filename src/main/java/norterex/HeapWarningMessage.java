package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 *
 * Builds a message indicating how to increase the heap memory of the application.
 *
 */
final class HeapWarningMessage {

    /**
     *
     * @param propertyPrefix The prefix of the property that contains the -Xmx value, i.e. the property read is
     *                       propertyPrefix + ".vm-xmx"
     */
    public HeapWarningMessage(String propertyPrefix, String appName) {
        this.propertyPrefix = propertyPrefix;
        this.appName = appName;
    }

    /**
     * Builds the heap advice text per platform; the size shown and the suggested increase come
     * from the -Xmx value found for this platform, if any.
     */
    public String buildMessage() {
        StringBuilder text = new StringBuilder();
        text.append("It is strongly recommended to restart ").append(appName).append(".");
        String string = resolveXmxValue();
        Long valueInBytes = parseMemorySize(string);
        // Converts bytes to whole megabytes, e.g. "512m" gives 536870912 bytes and 512 MB; null
        // when no parseable value was found.
        Integer suggestedHeapSizeMB = valueInBytes != null ? (int) Math.round(valueInBytes / (1024 * 1024.0)) : null;
        // Above 1000 MB the text stops after the restart sentence, with no instructions on raising
        // the limit.
        if (suggestedHeapSizeMB != null && suggestedHeapSizeMB > 1000) {
            // heap is already large => only recommend the restart
            return text.toString();
        }
        text.append("To increase memory ");
        if (!Platform.isWindows()) {
            // The environment variable option is offered on every platform except Windows.
            text.append("either set the environment variable ").append(appName.toUpperCase()).append("_MAX_HEAP_SIZE or ");
        }
        // Null on Linux and whenever the options file is absent, which leads to the launcher
        // script wording.
        File vmOptionsFile = findVmOptionsFile();
        if (vmOptionsFile != null) {
            text.append("edit ").append(vmOptionsFile.getAbsolutePath());

        } else {
            text.append("edit your launcher script");
        }
        text.append(", ");
        if (suggestedHeapSizeMB != null) {
            double increaseFactor = 1.3; // 30% increase
            if (suggestedHeapSizeMB.intValue() < 100) {
                increaseFactor = 1.5; // 50% increase, if old value < 100
            }
            // Rounds the raised size up to a multiple of 16 MB, e.g. 512 * 1.3 = 665.6, /16 =
            // 41.6, ceil 42, *16 = 672; and 64 * 1.5 = 96 stays 96.
            int newMB = Rounding.ceil(suggestedHeapSizeMB.intValue() * increaseFactor / 16) * 16;

            if (Platform.isWindows()) {
                // The string is non-null here because resolveXmxValue returns only values that
                // parse.
                text.append("change the line\n\n-Xmx").append(string).append("\n\nto a higher value (e.g. to -Xmx").append(newMB).append("m").append(")");
            } else if (Platform.isMac()) {
                text.append("change the line\n\n").append(appName.toUpperCase()).append("_MAX_HEAP_SIZE=").append(string).append("\n\nto a higher value (e.g. to ").append(newMB).append("m").append(")");
            } else {
                text.append("change either the line\n\nMAXIMUM_HEAP_SIZE=").append(string)
                        .append("\n\nor\n\n-Xmx").append(string).append("\n\nto a higher value (e.g. to MAXIMUM_HEAP_SIZE=").append(newMB).append("m");
                text.append(" or -Xmx").append(newMB).append("m").append(")");
            }
        } else {
            if (Platform.isWindows()) {
                text.append("increase the\n\n-Xmx=... value\n\n");
            } else if (Platform.isMac()) {
                text.append("increase the value in\n\n").append(appName.toUpperCase()).append("_MAX_HEAP_SIZE=...\n\n");
            } else {
                text.append("increase either the\n\nMAXIMUM_HEAP_SIZE=... value\n\nor the\n\n-Xmx... value\n\n");
            }
        }
        // Avoids a double space: branches that end in a blank line need no separator before "and
        // restart".
        if (text.charAt(text.length() - 1) != '\n') {
            text.append(" ");
        }
        text.append("and restart ").append(appName).append(".");
        return text.toString();
    }

    /**
     * Returns the raw -Xmx text as written, or null when the platform source yields nothing
     * parseable.
     */
    private String resolveXmxValue() {
        String string;
        if (Platform.isWindows()) {
            string = readXmxFromVmOptions();
        } else if (Platform.isMac()) {
            string = readXmxFromSystemProperty();
        } else {
            string = readXmxFromPreferences();
        }
        if (parseMemorySize(string) != null) {
            return string;
        }
        return null;
    }

    /**
     * Returns the file only when it exists; Linux is not handled and always gives null.
     */
    private File findVmOptionsFile() {
        File vmOptions = null;
        if (Platform.isWindows()) {
            String moduleName = SystemProperties.getSystemProperty("exe4j.moduleName");
            if (moduleName == null) {
                return null;
            }
            // The options file sits beside the module and shares its base name with the extension
            // swapped.
            int idx = moduleName.lastIndexOf('.');
            if (idx == -1) {
                return null;
            }
            vmOptions = new File(moduleName.substring(0, idx) + ".vmoptions");
            if (!vmOptions.isFile()) {
                return null;
            }
        } else if (Platform.isMac()) {
            File appRoot = AppDirectories.findAppRoot();
            // The launcher under MacOS, named after the app, is resolved relative to the parent of
            // the app root.
            vmOptions = new File(appRoot.getParentFile(), "MacOS/" + appName);
            if (!vmOptions.isFile()) {
                return null;
            }
        }
        // else not supported
        return vmOptions;
    }

    /**
     * Only the first line starting with -Xmx counts; read errors are treated the same as no value.
     */
    private String readXmxFromVmOptions() {
        File vmOptions = findVmOptionsFile();
        if (vmOptions == null) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(vmOptions));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (line.startsWith("-Xmx")) {
                        return line.substring("-Xmx".length()).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // ignore
        }
        return null;
    }

    private String readXmxFromSystemProperty() {
        return System.getProperty(propertyPrefix + ".vm-xmx");
    }

    private String readXmxFromPreferences() {
        return SystemProperties.getSystemProperty(propertyPrefix + ".vm-xmx");
    }

    private final String propertyPrefix;
    private final String appName;

    /**
     * Parses sizes like "512m", "2G", "1024k" or a plain byte count; the unit is case-insensitive
     * and anything unparseable gives null.
     */
    private static Long parseMemorySize(String s) {
        s = StringUtil.trimToNull(s);
        if (s == null) {
            return null;
        }

        char lastCharacter = Character.toLowerCase(s.charAt(s.length() - 1));
        long factor;
        switch (lastCharacter) {
            case 'k':
                factor = 1024;
                break;
            case 'm':
                factor = 1024 * 1024;
                break;
            case 'g':
                // Fits in int: 1024^3 is 1073741824, below Integer.MAX_VALUE.
                factor = 1024 * 1024 * 1024;
                break;
            case 'b':
                factor = 1;
                break;
            default:
                // no unit at the end -> bytes
                if (Character.isDigit(lastCharacter)) {
                    factor = 1;
                } else {
                    return null; // invalid number
                }
        }

        try {
            // a plain number has no unit suffix to strip
            int end = Character.isDigit(lastCharacter) ? s.length() : s.length() - 1;
            // The multiplication is not overflow-checked.
            return new Long(Long.parseLong(s.substring(0, end)) * factor);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
