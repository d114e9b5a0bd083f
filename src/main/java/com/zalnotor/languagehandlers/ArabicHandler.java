package com.zalnotor.languagehandlers;

import java.util.HashMap;
import java.util.Map;

/**
 * Arabic text for a font drawn without shaping: formatToDisplay gives each letter the presentation
 * form (Unicode Arabic Presentation Forms-B) that its place in the word asks for and joins lam
 * with a following alef into one ligature; formatInput turns such forms back into plain letters.
 */
public class ArabicHandler extends StringHandler {

	private static final int ISOLATED = 1;
	private static final int FINAL = 2;
	private static final int INITIAL = 3;
	private static final int MEDIAL = 4;

	private static final char LAM = '\u0644';
	private static final char TATWEEL = '\u0640';

	/**
	 * A letter, then its isolated, final, initial and medial forms. 0 where the letter has no such
	 * form: letters that join only to the right (alef, dal, reh, waw...) have no initial or medial
	 * form, and hamza joins to nothing.
	 */
	private static final char[][] FORMS = {
			{'\u0621', '\uFE80', 0, 0, 0}, // hamza
			{'\u0622', '\uFE81', '\uFE82', 0, 0}, // alef with madda above
			{'\u0623', '\uFE83', '\uFE84', 0, 0}, // alef with hamza above
			{'\u0624', '\uFE85', '\uFE86', 0, 0}, // waw with hamza above
			{'\u0625', '\uFE87', '\uFE88', 0, 0}, // alef with hamza below
			{'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'}, // yeh with hamza above
			{'\u0627', '\uFE8D', '\uFE8E', 0, 0}, // alef
			{'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'}, // beh
			{'\u0629', '\uFE93', '\uFE94', 0, 0}, // teh marbuta
			{'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'}, // teh
			{'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'}, // theh
			{'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'}, // jeem
			{'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'}, // hah
			{'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'}, // khah
			{'\u062F', '\uFEA9', '\uFEAA', 0, 0}, // dal
			{'\u0630', '\uFEAB', '\uFEAC', 0, 0}, // thal
			{'\u0631', '\uFEAD', '\uFEAE', 0, 0}, // reh
			{'\u0632', '\uFEAF', '\uFEB0', 0, 0}, // zain
			{'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'}, // seen
			{'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'}, // sheen
			{'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'}, // sad
			{'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'}, // dad
			{'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'}, // tah
			{'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'}, // zah
			{'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'}, // ain
			{'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'}, // ghain
			{'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'}, // feh
			{'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'}, // qaf
			{'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'}, // kaf
			{'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'}, // lam
			{'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'}, // meem
			{'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'}, // noon
			{'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'}, // heh
			{'\u0648', '\uFEED', '\uFEEE', 0, 0}, // waw
			{'\u0649', '\uFEEF', '\uFEF0', 0, 0}, // alef maksura
			{'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'}, // yeh
	};

	/** An alef, then the isolated and final forms of lam followed by it. */
	private static final char[][] LAM_ALEF = {
			{'\u0622', '\uFEF5', '\uFEF6'}, // alef with madda above
			{'\u0623', '\uFEF7', '\uFEF8'}, // alef with hamza above
			{'\u0625', '\uFEF9', '\uFEFA'}, // alef with hamza below
			{'\u0627', '\uFEFB', '\uFEFC'}, // alef
	};

	private static final Map<Character, char[]> FORMS_OF_LETTER = new HashMap<Character, char[]>();
	private static final Map<Character, String> LETTERS_OF_FORM = new HashMap<Character, String>();

	static {
		for (char[] forms : FORMS) {
			FORMS_OF_LETTER.put(forms[0], forms);
			for (int i = ISOLATED; i <= MEDIAL; i++) {
				if (forms[i] != 0) {
					LETTERS_OF_FORM.put(forms[i], String.valueOf(forms[0]));
				}
			}
		}
		for (char[] ligature : LAM_ALEF) {
			LETTERS_OF_FORM.put(ligature[1], "" + LAM + ligature[0]);
			LETTERS_OF_FORM.put(ligature[2], "" + LAM + ligature[0]);
		}
	}

	@Override
	public String formatToDisplay(String input) {
		if (input == null) {
			return null;
		}
		StringBuilder output = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			char[] forms = FORMS_OF_LETTER.get(c);
			if (forms == null) {
				output.append(c);
				continue;
			}
			// Marks (harakat) between letters do not break the joining.
			boolean joinsPrevious = forms[FINAL] != 0 && joinsOnBothSides(neighbour(input, i, -1));
			if (c == LAM && i + 1 < input.length()) {
				char[] ligature = getLamAlef(input.charAt(i + 1));
				if (ligature != null) {
					output.append(joinsPrevious ? ligature[2] : ligature[1]);
					i++;
					continue;
				}
			}
			char next = neighbour(input, i, 1);
			boolean joinsNext = forms[INITIAL] != 0 && (next == TATWEEL
					|| (FORMS_OF_LETTER.containsKey(next) && FORMS_OF_LETTER.get(next)[FINAL] != 0));
			if (joinsPrevious) {
				output.append(joinsNext ? forms[MEDIAL] : forms[FINAL]);
			} else {
				output.append(joinsNext ? forms[INITIAL] : forms[ISOLATED]);
			}
		}
		return output.toString();
	}

	@Override
	public String formatInput(String input) {
		if (input == null) {
			return null;
		}
		StringBuilder output = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			String letters = LETTERS_OF_FORM.get(input.charAt(i));
			if (letters != null) {
				output.append(letters);
			} else {
				output.append(input.charAt(i));
			}
		}
		return output.toString();
	}

	@Override
	public String reversreInput(String input) {
		if (input == null) {
			return null;
		}
		return new StringBuilder(input).reverse().toString();
	}

	private static boolean joinsOnBothSides(char c) {
		return c == TATWEEL || (FORMS_OF_LETTER.containsKey(c) && FORMS_OF_LETTER.get(c)[INITIAL] != 0);
	}

	private static char[] getLamAlef(char alef) {
		for (char[] ligature : LAM_ALEF) {
			if (ligature[0] == alef) {
				return ligature;
			}
		}
		return null;
	}

	/** The nearest character before (step -1) or after (step 1) index that is not a mark, or 0. */
	private static char neighbour(String input, int index, int step) {
		for (int i = index + step; i >= 0 && i < input.length(); i += step) {
			char c = input.charAt(i);
			if (Character.getType(c) != Character.NON_SPACING_MARK) {
				return c;
			}
		}
		return 0;
	}
}
