package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and rewrites a line starting with "<svnId>: " in a message. For svnId "X" the prefix is
 * "X: ". The prefix counts only at the very start of the message or right after a newline.
 */
public class GitSvnIdFormatter {
    private final String prefix;

    public GitSvnIdFormatter(String svnId) {
        this.prefix = toPrefix(svnId);
    }

    /**
     * A null message, or one without the prefix, gives null. Example: "msg\n\nX: 123\nmore" gives
     * "123". A prefixed last line without a newline gives the rest of the message.
     */
    public String extractValue(String message) {
        if (message == null) {
            return null;
        }

        int svnPartPosition = indexOfPrefix(message);
        if (svnPartPosition == -1) {
            return null;
        }

        int valuePosition = svnPartPosition + prefix.length();
        int newlineIndex = indexOfNewline(message, svnPartPosition);
        if (newlineIndex == -1) {
            return message.substring(valuePosition);
        }

        return message.substring(valuePosition, newlineIndex);
    }

    /**
     * A null message counts as empty. With no prefixed line the value is appended; otherwise the
     * prefixed lines are replaced. Example: "msg\n\nX: 1" with value "2" gives "msg\n\nX: 2\n".
     */
    @NotNull
    public String getValueOrDefault(String message, String value) {
        if (message == null) {
            message = "";
        }

        int position = indexOfPrefix(message);
        String result;
        if (position == -1) {
            result = withValue(message, value);
            if (result != null) {
                return result;
            }
        } else {
            result = replaceValue(position, message, value);
            if (result != null) {
                return result;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * The message with its prefixed lines replaced by the value, as getValueOrDefault does.
     */
    @NotNull
    public String replaceValue(String message, String value) {
        return getValueOrDefault(message, value);
    }

    /**
     * Passes a null value, so prefixed lines are left out and no new one is added. A message
     * without such a line comes back unchanged, with null becoming "".
     */
    @NotNull
    public String requireValue(@Nullable String message) {
        String result = getValueOrDefault(message, null);

        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * The message without its prefixed lines, the same as requireValue.
     */
    @NotNull
    public String removeValue(@NotNull String message) {
        return requireValue(message);
    }

    /**
     * The message without its prefixed lines: the text that the message says apart from its
     * record.
     */
    @NotNull
    public String parseFromMessage(@Nullable String message) {
        return requireValue(message);
    }

    @NotNull
    private String replaceValue(int valueIndex, @NotNull String message, String value) {
        // The text before the first prefixed line loses up to two trailing newlines before the new
        // line is added. That keeps the separator at exactly one blank line.
        String prefixPart = message.substring(0, valueIndex);
        String suffixPart = message.substring(valueIndex);
        StringBuilder result = new StringBuilder(prefixPart);
        result = trimTrailingNewlines(result);
        if (value != null) {
            result = appendLine(result, value);
        }
        result = prefixLines(result, suffixPart);
        String resultString = result.toString();

        if (resultString != null) {
            return resultString;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    @NotNull
    private StringBuilder prefixLines(@NotNull StringBuilder prefix, @NotNull String lines) {
        int currentIndex = 0;
        for (;;) {
            int lineStart = indexOfNewline(lines, currentIndex);
            if (lineStart == -1) {
                break;
            }

            currentIndex = indexOfLineStart(lines, lineStart);
            int suffixIndex = findLineEnd(lines, lineStart);
            if (currentIndex != -1) {
                prefix = prefix.append(sliceString(lines, suffixIndex, currentIndex));
                prefix = trimTrailingNewlines(prefix);
                continue;
            }

            StringBuilder result = prefix.append(lines.substring(suffixIndex));

            if (result != null) {
                return result;
            } else {
                throw new IllegalStateException("@NotNull method must not return null");
            }
        }

        StringBuilder result = prefix;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * The character at newlineIndex must be '\n', and this is checked. The index is returned as is
     * when line text follows it; when another newline follows, or it is the last character, the
     * index after it is returned, which drops one newline.
     */
    private int findLineEnd(@NotNull String message, int newlineIndex) {
        LogHolder.check(message.charAt(newlineIndex) == '\n');
        int lineEnd = newlineIndex;
        boolean hasSuffix = newlineIndex != message.length() - 1;
        if (hasSuffix) {
            hasSuffix = message.charAt(newlineIndex + 1) != '\n';
        }

        if (!hasSuffix) {
            lineEnd = newlineIndex + "\n".length();
        }
        return lineEnd;
    }

    @NotNull
    private String sliceString(@NotNull String message, int start, int end) {
        String result = message.substring(start, end);
        String newlineChar = result;

        if (newlineChar != null) {
            return newlineChar;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    private int indexOfNewline(@NotNull String lines, int start) {
        return lines.indexOf("\n", start);
    }

    /**
     * Returns the index where the prefix itself starts, just after its newline, or -1. A match at
     * offset 0 counts only when newlineIndex is -1.
     */
    private int indexOfLineStart(@NotNull String lines, int newlineIndex) {
        boolean noNewline = newlineIndex == -1;
        if (noNewline) {
            if (lines.startsWith(prefix)) {
                return 0;
            }
        }

        String marker = "\n" + prefix;
        int index = lines.indexOf(marker, newlineIndex);
        if (index == -1) {
            return -1;
        }

        return index + 1;
    }

    /**
     * Removes at most two trailing newlines: "a\n\n\n" becomes "a\n".
     */
    @NotNull
    private StringBuilder trimTrailingNewlines(@NotNull StringBuilder text) {
        text = removeLastNewline(text);
        text = removeLastNewline(text);
        StringBuilder result = text;
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    @NotNull
    private String withValue(@NotNull String message, String value) {
        StringBuilder builder = new StringBuilder(message);
        builder = appendLine(builder, value);
        String result = builder.toString();

        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * A null value leaves the text unchanged. An empty builder gets the bare line with no newline;
     * otherwise a blank line comes before it and a newline after it.
     */
    @NotNull
    private StringBuilder appendLine(@NotNull StringBuilder builder, @Nullable String value) {
        StringBuilder result;
        if (value == null) {
            result = builder;
            if (result != null) {
                return result;
            }
        } else {
            String line = prefix + value;
            if (builder.length() == 0) {
                result = builder.append(line);
                if (result != null) {
                    return result;
                }
            } else {
                result = appendBlankLine(builder).append(line);
                result = appendNewline(result);
                if (result != null) {
                    return result;
                }
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    private StringBuilder appendNewline(StringBuilder builder) {
        return builder.append('\n');
    }

    @NotNull
    private StringBuilder appendBlankLine(@NotNull StringBuilder builder) {
        StringBuilder result;
        result = appendNewline(builder);
        result = appendNewline(result);
        if (result != null) {
            return result;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    private int indexOfPrefix(@NotNull String message) {
        return indexOfLineStart(message, -1);
    }

    @NotNull
    private StringBuilder removeLastNewline(@NotNull StringBuilder builder) {
        int lastIndex = builder.length() - 1;
        StringBuilder result;
        boolean removeNewline = lastIndex >= 0;
        if (removeNewline) {
            removeNewline = builder.charAt(lastIndex) == '\n';
        }
        if (removeNewline) {
            result = builder.deleteCharAt(lastIndex);
            if (result != null) {
                return result;
            }
        } else {
            result = builder;
            if (result != null) {
                return result;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    private static String toPrefix(@NotNull String svnId) {
        String result = svnId + ": ";
        String string = result;
        if (string != null) {
            return string;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }
}
