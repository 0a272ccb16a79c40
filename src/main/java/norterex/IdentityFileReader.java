package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads lines in the form key = Name <email>. Blank lines and lines starting with # or ; are
 * skipped, as are malformed lines.
 */
public class IdentityFileReader
{
    private final File file;

    public static @NotNull IdentityChain readIdentities(
        @NotNull File identityFile, IdentityProvider fallback) throws VcsException
    {
        IdentityFileReader reader = new IdentityFileReader(identityFile);
        IdentityChain result = reader.readIdentities(fallback);
        return result;
    }

    public IdentityFileReader(@NotNull File file)
    {
        this.file = file;
    }

    public @NotNull IdentityChain readIdentities(IdentityProvider fallback) throws VcsException
    {
        FileReader readFile = null;
        BufferedReader bufferedReader = null;
        IdentityChain result = null;
        try
        {
            // FileReader uses the platform default charset.
            readFile = new FileReader(file);
            bufferedReader = new BufferedReader(readFile);
            result = parseLines(bufferedReader, fallback);
        }
        catch (IOException e)
        {
            throw VcsException.wrap(e);
        }
        finally
        {
            // Both readers are closed quietly, so a close failure cannot hide a parse exception.
            SvnFileUtils.closeQuietly(readFile);
            SvnFileUtils.closeQuietly(bufferedReader);
        }
        return result;
    }

    private static @NotNull IdentityChain parseLines(@NotNull BufferedReader reader,
                                                     IdentityProvider fallback)
        throws IOException
    {
        IdentityChainBuilder builder = new IdentityChainBuilder();
        builder.setFallback(fallback);

        for (;;)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            parseLine(line, builder);
        }

        return builder.build();
    }

    private static void parseLine(@NotNull String line,
                                  @NotNull IdentityChainBuilder builder)
    {
        parseEntry(line, builder);
    }

    private static void parseEntry(@NotNull String line,
                                   @NotNull IdentityChainBuilder builder)
    {
        String entryText = line.trim();
        if (entryText.length() == 0)
            return;
        if (entryText.startsWith("#"))
            return;
        if (entryText.startsWith(";"))
            return;

        int equals = entryText.indexOf('=');
        if (equals == -1)
            return;
        String key = entryText.substring(0, equals).trim();
        // Everything after the first '=', so the value itself may contain '='.
        String value = entryText.substring(equals + "=".length()).trim();
        // Lines whose value does not end in '>' are silently ignored.
        if (!value.endsWith(">"))
            return;

        int typeDelim = value.indexOf('<');
        if (typeDelim == -1)
            return;

        String name = value.substring(0, typeDelim).trim();
        // Text between the first '<' and the final '>'. For "Ann <a@b>" this gives "a@b". It uses
        // the length of ">", which equals the length of "<".
        String firstEmail = value.substring(typeDelim + ">".length(), value.length() - ">".length()).trim();
        builder.addEntry(key, name, firstEmail);
    }
}
