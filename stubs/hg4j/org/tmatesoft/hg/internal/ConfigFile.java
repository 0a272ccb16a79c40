package org.tmatesoft.hg.internal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.repo.HgInvalidFileException;
import org.tmatesoft.hg.util.LogFacility;

/**
 * Stand-in for the hg4j library (not served by any registry): a Mercurial configuration file
 * ([section] headers, "key = value" lines, # and ; comments) that can be read, changed and written
 * back. Lines that are not changed, comments included, are written back as they were read.
 */
public class ConfigFile {
    private final BasicSessionContext context;
    private final List<String> lines = new ArrayList<String>();

    public ConfigFile(BasicSessionContext context) {
        this.context = context;
    }

    /**
     * Reads the file; a missing file adds nothing.
     */
    public void addLocation(File file) throws HgInvalidFileException {
        if (!file.isFile()) {
            return;
        }
        try {
            lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new HgInvalidFileException("Cannot read the configuration", e, file);
        }
    }

    /**
     * The last value of the key in the section, as Mercurial takes it, or the default.
     */
    public String getString(String section, String key, String defaultValue) {
        String value = defaultValue;
        String current = null;
        for (String line : lines) {
            String header = sectionOf(line);
            if (header != null) {
                current = header;
            } else if (section.equals(current) && key.equals(keyOf(line))) {
                value = line.substring(line.indexOf('=') + 1).trim();
            }
        }
        return value;
    }

    /**
     * Sets the key in the section, adding the section where the file has none; a null value
     * removes the key.
     */
    public void putString(String section, String key, String value) {
        String current = null;
        int sectionEnd = -1;
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (key.equals(keyOf(lines.get(i))) && section.equals(sectionAt(i))) {
                lines.remove(i);
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            String header = sectionOf(lines.get(i));
            if (header != null) {
                current = header;
            } else if (section.equals(current) && lines.get(i).trim().length() > 0) {
                sectionEnd = i + 1;
            }
            if (header != null && header.equals(section)) {
                sectionEnd = i + 1;
            }
        }
        if (value == null) {
            return;
        }
        if (sectionEnd < 0) {
            if (!lines.isEmpty() && lines.get(lines.size() - 1).trim().length() > 0) {
                lines.add("");
            }
            lines.add("[" + section + "]");
            sectionEnd = lines.size();
        }
        lines.add(sectionEnd, key + " = " + value);
    }

    public void writeTo(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append(System.lineSeparator());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        LogFacility log = context.getLog();
        if (log != null && log.isInfo()) {
            log.dump(ConfigFile.class, LogFacility.Severity.Info, "Wrote %s", file);
        }
    }

    private String sectionAt(int index) {
        for (int i = index; i >= 0; i--) {
            String header = sectionOf(lines.get(i));
            if (header != null) {
                return header;
            }
        }
        return null;
    }

    private static String sectionOf(String line) {
        String trimmed = line.trim();
        int close = trimmed.indexOf(']');
        return trimmed.startsWith("[") && close > 0 ? trimmed.substring(1, close).trim() : null;
    }

    /**
     * The key of a "key = value" line; comments, continuation lines and other lines have none.
     */
    private static String keyOf(String line) {
        if (line.length() == 0 || Character.isWhitespace(line.charAt(0)) || line.startsWith("#") || line.startsWith(";")) {
            return null;
        }
        int separator = line.indexOf('=');
        return separator > 0 ? line.substring(0, separator).trim() : null;
    }
}
