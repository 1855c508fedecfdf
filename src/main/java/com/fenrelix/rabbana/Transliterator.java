package com.fenrelix.rabbana;

/**
 * Gives each Arabic letter of a word the presentation form that its neighbours call for, in
 * logical order. Chars that are not in the tables pass through unchanged and break joining.
 */
final class Transliterator
{
	/**
	 * Each row is a base letter followed by its isolated and final forms and, for a letter that
	 * joins to the next one, its initial and medial forms. A row of length 2 joins to neither side.
	 */
	static final char[][] letters =
	{
		{'\u0621', '\uFE80'},
		{'\u0622', '\uFE81', '\uFE82'},
		{'\u0623', '\uFE83', '\uFE84'},
		{'\u0624', '\uFE85', '\uFE86'},
		{'\u0625', '\uFE87', '\uFE88'},
		{'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'},
		{'\u0627', '\uFE8D', '\uFE8E'},
		{'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'},
		{'\u0629', '\uFE93', '\uFE94'},
		{'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'},
		{'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'},
		{'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'},
		{'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'},
		{'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'},
		{'\u062F', '\uFEA9', '\uFEAA'},
		{'\u0630', '\uFEAB', '\uFEAC'},
		{'\u0631', '\uFEAD', '\uFEAE'},
		{'\u0632', '\uFEAF', '\uFEB0'},
		{'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'},
		{'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'},
		{'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'},
		{'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'},
		{'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'},
		{'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'},
		{'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'},
		{'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'},
		{'\u0640', '\u0640', '\u0640', '\u0640', '\u0640'},
		{'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'},
		{'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'},
		{'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'},
		{'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'},
		{'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'},
		{'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'},
		{'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'},
		{'\u0648', '\uFEED', '\uFEEE'},
		{'\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9'},
		{'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'},
		{'\u0671', '\uFB50', '\uFB51'}
	};

	/**
	 * The harakat and Quranic marks: table chars that keep their form and do not break joining.
	 */
	static final char[] marks =
	{
		'\u064B', '\u064C', '\u064D', '\u064E', '\u064F', '\u0650', '\u0651', '\u0652', '\u0653',
		'\u0654', '\u0655', '\u0656', '\u0657', '\u065E', '\u0670', '\u06D6', '\u06D7', '\u06D8', '\u06D9', '\u06DA', '\u06DB',
		'\u06DC', '\u06DF', '\u06E0', '\u06E1', '\u06E2', '\u06E3', '\u06E4', '\u06E5', '\u06E6',
		'\u06E7', '\u06E8', '\u06EA', '\u06EB', '\u06EC', '\u06ED'
	};

	private final String word;

	Transliterator(String word) {this.word = word;}

	String transliterate()
	{
		StringBuilder sb = new StringBuilder(word.length());
		for(int i = 0; i < word.length(); i++)
		{
			char[] row = rowOf(word.charAt(i));
			// Chars in neither table, and marks, are appended unchanged.
			if(row == null)
			{
				sb.append(word.charAt(i));
				continue;
			}
			char[] before = neighbour(i, -1);
			char[] after = neighbour(i, 1);
			// A letter joins back only if it has a final form (length over 2) and the letter
			// before has initial and medial forms (length 5).
			boolean joinsBefore = row.length > 2 && before != null && before.length == 5;
			// A letter joins forward only if it has initial and medial forms and the letter after
			// has a final form.
			boolean joinsAfter = row.length == 5 && after != null && after.length > 2;
			sb.append(row[joinsBefore ? (joinsAfter ? 4 : 2) : (joinsAfter ? 3 : 1)]);
		}
		return sb.toString();
	}

	/**
	 * The row of the nearest letter in the given direction, skipping harakat; null at the word's
	 * end or at a char that is not a table char.
	 */
	private char[] neighbour(int index, int step)
	{
		// Stops at either end of the word and returns null there.
		for(int i = index + step; i >= 0 && i < word.length(); i += step)
		{
			char c = word.charAt(i);
			// Marks are stepped over. Any other char gives its row, or null when it is outside the
			// table, which breaks joining.
			if(!isMark(c)) return rowOf(c);
		}
		return null;
	}

	private static char[] rowOf(char c)
	{
		for(char[] row : letters) if(row[0] == c) return row;
		return null;
	}

	private static boolean isMark(char c)
	{
		for(char mark : marks) if(mark == c) return true;
		return false;
	}
}
