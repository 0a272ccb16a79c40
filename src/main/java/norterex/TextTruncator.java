package norterex;

import org.eclipse.swt.graphics.GC;

/**
 * This class provides methods to truncate text.
 */
public abstract class TextTruncator {
    public static final TextTruncator endTruncation = new EndTruncator();
    public static final TextTruncator middleTruncation = new MiddleTruncator();

    protected TextTruncator() {
    }

    /**
     * Finds the longest cut whose rendered width fits maxWidth, searching between a known-fitting
     * length and a known-too-wide length and interpolating guesses from the measured widths.
     */
    public String truncateToWidth(String text, int maxWidth, GC gc) {
        int lowLength = 0;
        int lowWidth = 0;
        int highLength = text.length();
        int highWidth = gc.stringExtent(text).x;

        if (highWidth <= maxWidth) {
            return text;
        }

        lowWidth = gc.stringExtent(truncateAt(text, lowLength)).x;
        // If even the empty cut (just the ellipsis) is too wide, that is returned anyway, so the
        // result may exceed maxWidth.
        if (lowWidth >= maxWidth) {
            return truncateAt(text, lowLength);
        }

        // Interpolate the next guess from the widths measured so far.
        while (lowLength + 1 != highLength) {
            // Clamping to lowLength+1..highLength-1 keeps every guess strictly inside the bracket,
            // so the loop always narrows and ends. E.g. widths 0..200 over 100 chars with maxWidth
            // 50 guesses 25.
            int guessLength = MathUtil.clamp(lowLength + 1,
                    lowLength + (int)(((maxWidth - lowWidth) /
                            (double)(highWidth - lowWidth)) * (highLength -
                            lowLength)), highLength - 1);
            String truncated = truncateAt(text, guessLength);
            int guessWidth = gc.stringExtent(truncated).x;

            if (guessWidth < maxWidth) {
                lowLength = guessLength;
                lowWidth = guessWidth;
            } else if (guessWidth > maxWidth) {
                highLength = guessLength;
                highWidth = guessWidth;
            } else {
                return truncated;
            }
        }

        // lowLength is the longest cut measured narrower than maxWidth.
        return truncateAt(text, lowLength);
    }

    protected abstract String truncateAt(String str, int length);
}
