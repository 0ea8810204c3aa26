package com.ralnevo.ksp.widgetview;

/**
 * Reorders Khmer text for devices that cannot shape it: in each syllable the pre-base vowel signs
 * (and the U+17C1 part of the split vowels) and a subscript RO are written before the base
 * consonant, in the order they are drawn. All other text is left as it is.
 */
public class KhmerRender {

	private static final char COENG = '\u17D2';
	private static final char RO = '\u179A';
	private static final char VOWEL_E = '\u17C1';

	/**
	 * Nothing to prepare; kept for the application's start-up call.
	 */
	public static void initKhmerRender() {
	}

	/**
	 * Example: KA, coeng RO, E becomes E, coeng RO, KA. Null gives null.
	 */
	public static String renderKhmer(String text) {
		if (text == null) {
			return null;
		}
		int n = text.length();
		StringBuilder out = new StringBuilder(n);
		int i = 0;
		while (i < n) {
			char base = text.charAt(i);
			if (base < '\u1780' || base > '\u17B3') {
				out.append(base);
				i++;
				continue;
			}
			StringBuilder vowels = new StringBuilder();
			StringBuilder ro = new StringBuilder();
			StringBuilder rest = new StringBuilder();
			int j = i + 1;
			while (j < n) {
				char c = text.charAt(j);
				if (c == COENG && j + 1 < n && text.charAt(j + 1) >= '\u1780'
						&& text.charAt(j + 1) <= '\u17A2') {
					if (text.charAt(j + 1) == RO) {
						ro.append(c).append(RO);
					} else {
						rest.append(c).append(text.charAt(j + 1));
					}
					j += 2;
				} else if ((c >= '\u17B6' && c <= '\u17D1') || c == '\u17D3' || c == '\u17DD') {
					if (c >= '\u17C1' && c <= '\u17C3') {
						vowels.append(c);
					} else {
						// Split vowels keep their own sign after the base and get an E before it.
						if ((c >= '\u17BE' && c <= '\u17C0') || c == '\u17C4' || c == '\u17C5') {
							vowels.append(VOWEL_E);
						}
						rest.append(c);
					}
					j++;
				} else {
					break;
				}
			}
			out.append(vowels).append(ro).append(base).append(rest);
			i = j;
		}
		return out.toString();
	}

}
