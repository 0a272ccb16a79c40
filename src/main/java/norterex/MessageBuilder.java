package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds text with inline styles. Style setters apply to text appended afterwards, and the append
 * variants style only their own argument.
 */
public interface MessageBuilder {

    void setBold(boolean b);

    void setItalic(boolean b);

    void setUnderline(boolean b);

    void setColorIndex(int colorIndex);

    void setColor(@NotNull RgbColor color);

    void setFormat(@Nullable ColorSpec s);

    @Nullable ColorSpec getFormat();

    void append(@Nullable String s);

    void appendItalic(@NotNull String s);

    void appendBold(@NotNull String s);

    void appendLink(@NotNull String s, @NotNull String s1);

    /**
     * n is a color index, as for setColorIndex.
     */
    void appendColored(@NotNull String s, int n);

    int length();
}
