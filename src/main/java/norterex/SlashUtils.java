package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class SlashUtils
{
    @NotNull
    public static String ensureLeadingSlash(@NotNull String s)
    {
        if (s == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        String out;
        if (s.startsWith("/"))
        {
            out = s;
            if (out != null) return out;
        }
        else
        {
            out = '/' + s;
            if (out != null) return out;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public static String stripLeadingSeparator(@NotNull String s)
    {
        if (s == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        String out;
        // Removes as many characters as File.separator has, whichever separator matched; both are
        // one character long.
        if (s.startsWith(File.separator) || s.startsWith("/"))
        {
            out = s.substring(File.separator.length(), s.length());
            if (out != null) return out;
        }
        else
        {
            out = s;
            if (out != null) return out;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public static String ensureTrailingSlash(@NotNull String s)
    {
        if (s == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        String out;
        if (s.endsWith("/"))
        {
            out = s;
            if (out != null) return out;
        }
        else
        {
            out = s + '/';
            if (out != null) return out;
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }
}
