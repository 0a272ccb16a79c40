package norterex;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Unicode normal forms of file names. Mac file systems store names decomposed (NFD), but leave the
 * CJK compatibility ideographs as they are; Git and the rest of the program compare composed (NFC)
 * names.
 */
public final class UnicodeNormalizer {
	private UnicodeNormalizer() {
	}

	/**
	 * The composed form; an already composed name is returned as it is.
	 */
	@NotNull
	public static String normalizeNfc(@NotNull String s) {
		if (Normalizer.isNormalized(s, Normalizer.Form.NFC)) {
			return s;
		}
		return Normalizer.normalize(s, Normalizer.Form.NFC);
	}

	/**
	 * The decomposed form as a Mac file system stores it: every character is decomposed except the
	 * CJK compatibility ideographs, which NFD would replace by their unified ideographs.
	 */
	@NotNull
	public static String decomposeExceptIdeographs(@NotNull String s) {
		// The extra 8 leaves room for the text growing as it is decomposed.
		StringBuilder result = new StringBuilder(s.length() + 8);
		int start = 0;
		int i = 0;
		while (i < s.length()) {
			int codePoint = s.codePointAt(i);
			// charCount steps over both halves of a surrogate pair, which the range above 0xFFFF
			// needs.
			int next = i + Character.charCount(codePoint);
			if (isCompatibilityIdeograph(codePoint)) {
				// Each run between ideographs is decomposed in one piece, so combining sequences
				// stay together; the ideograph itself is copied unchanged.
				result.append(Normalizer.normalize(s.substring(start, i), Normalizer.Form.NFD));
				result.append(s, i, next);
				start = next;
			}
			i = next;
		}
		result.append(Normalizer.normalize(s.substring(start), Normalizer.Form.NFD));
		return result.toString();
	}

	private static boolean isCompatibilityIdeograph(int codePoint) {
		// The compatibility ideographs of the Basic Multilingual Plane and of the supplementary
		// block.
		return (codePoint >= 0xF900 && codePoint <= 0xFAFF) || (codePoint >= 0x2F800 && codePoint <= 0x2FA1F);
	}
}
