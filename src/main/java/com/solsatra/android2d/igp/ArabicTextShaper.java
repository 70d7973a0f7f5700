/*
 * Turns a logical-order string of Arabic letters into displayable text. Each letter is replaced by
 * its initial, medial, final or isolated glyph according to its neighbours, lam followed by alef
 * is merged into one ligature, and then runs of Arabic and Latin text are rearranged. shapeText is
 * the entry point. It chooses glyphs with connectsBefore and isRightOnly applied to the original
 * characters, then passes the result to reorderSegments, which splits runs using isLatinOrDigit
 * and isArabicChar. The static shapingEnabled switch is shared by all callers and turns the whole
 * pipeline into a pass-through.
 */
package com.solsatra.android2d.igp;

public final class ArabicTextShaper
{
	/**
	 * Read at the start of every shapeText call; when false the input is returned untouched.
	 */
	public static boolean		shapingEnabled	= true;

	/**
	 * Lam in its initialForm followed by alef in its finalForm, exactly as the table rows for
	 * U+0644 and U+0627 produce them when nothing joining precedes the lam; shapeText replaces
	 * this pair with lamAlefIsolated.
	 */
	private static final String	lamAlefFormA	= Character.toString('\uFEDF') + Character.toString('\uFE8E');
	/**
	 * The same pair but with lam in its medialForm, which is produced when the letter before the
	 * lam joins; shapeText replaces it with lamAlefFinal.
	 */
	private static final String	lamAlefFormB	= Character.toString('\uFEE0') + Character.toString('\uFE8E');
	private static final String	lamAlefIsolated	= Character.toString('\uFEFB');
	private static final String	lamAlefFinal	= Character.toString('\uFEFC');
	private static final String	hamzaAlefPairA	= Character.toString('\u00E1') + Character.toString('\u00BB');
	private static final String	hamzaAlefPairB	= Character.toString('\u0090') + Character.toString('\u00BB');
	private static final String	charPadA		= Character.toString('\u00D9');
	private static final String	charPadB		= Character.toString('\u00D9');

	/**
	 * Scanned linearly by shapeText; its 43 rows are why the search loop stops at 43, so adding a
	 * row means raising that bound too. A base letter listed here is only reached if the character
	 * test in shapeText also accepts it.
	 */
	static ArabicLetterForms[] presentationForms =
	{
			new ArabicLetterForms('\u0630', '\uFEAC', '\uFEAB', '\uFEAC', '\uFEAB'),
			new ArabicLetterForms('\u062F', '\uFEAA', '\uFEA9', '\uFEAA', '\uFEA9'),
			new ArabicLetterForms('\u062C', '\uFE9E', '\uFE9F', '\uFEA0', '\uFE9D'),
			new ArabicLetterForms('\u062D', '\uFEA2', '\uFEA3', '\uFEA4', '\uFEA1'),
			new ArabicLetterForms('\u062E', '\uFEA6', '\uFEA7', '\uFEA8', '\uFEA5'),
			new ArabicLetterForms('\u0647', '\uFEEA', '\uFEEB', '\uFEEC', '\uFEE9'),
			new ArabicLetterForms('\u0639', '\uFECA', '\uFECB', '\uFECC', '\uFEC9'),
			new ArabicLetterForms('\u063A', '\uFECE', '\uFECF', '\uFED0', '\uFECD'),
			new ArabicLetterForms('\u0641', '\uFED2', '\uFED3', '\uFED4', '\uFED1'),
			new ArabicLetterForms('\u0642', '\uFED6', '\uFED7', '\uFED8', '\uFED5'),
			new ArabicLetterForms('\u062B', '\uFE9A', '\uFE9B', '\uFE9C', '\uFE99'),
			new ArabicLetterForms('\u0635', '\uFEBA', '\uFEBB', '\uFEBC', '\uFEB9'),
			new ArabicLetterForms('\u0636', '\uFEBE', '\uFEBF', '\uFEC0', '\uFEBD'),
			new ArabicLetterForms('\u0637', '\uFEC2', '\uFEC3', '\uFEC4', '\uFEC1'),
			new ArabicLetterForms('\u0643', '\uFEDA', '\uFEDB', '\uFEDC', '\uFED9'),
			new ArabicLetterForms('\u0645', '\uFEE2', '\uFEE3', '\uFEE4', '\uFEE1'),
			new ArabicLetterForms('\u0646', '\uFEE6', '\uFEE7', '\uFEE8', '\uFEE5'),
			new ArabicLetterForms('\u062A', '\uFE96', '\uFE97', '\uFE98', '\uFE95'),
			new ArabicLetterForms('\u0627', '\uFE8E', '\uFE8D', '\uFE8E', '\uFE8D'),
			new ArabicLetterForms('\u0644', '\uFEDE', '\uFEDF', '\uFEE0', '\uFEDD'),
			new ArabicLetterForms('\u0628', '\uFE90', '\uFE91', '\uFE92', '\uFE8F'),
			new ArabicLetterForms('\u064A', '\uFEF2', '\uFEF3', '\uFEF4', '\uFEF1'),
			new ArabicLetterForms('\u0633', '\uFEB2', '\uFEB3', '\uFEB4', '\uFEB1'),
			new ArabicLetterForms('\u0634', '\uFEB6', '\uFEB7', '\uFEB8', '\uFEB5'),
			new ArabicLetterForms('\u0638', '\uFEC6', '\uFEC7', '\uFEC8', '\uFEC5'),
			new ArabicLetterForms('\u0632', '\uFEB0', '\uFEAF', '\uFEB0', '\uFEAF'),
			new ArabicLetterForms('\u0648', '\uFEEE', '\uFEED', '\uFEEE', '\uFEED'),
			new ArabicLetterForms('\u0629', '\uFE94', '\uFE93', '\uFE93', '\uFE93'),
			new ArabicLetterForms('\u0649', '\uFEF0', '\uFEEF', '\uFEF0', '\uFEEF'),
			new ArabicLetterForms('\u0631', '\uFEAE', '\uFEAD', '\uFEAE', '\uFEAD'),
			new ArabicLetterForms('\u0624', '\uFE86', '\uFE85', '\uFE86', '\uFE85'),
			new ArabicLetterForms('\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80'),
			new ArabicLetterForms('\u0626', '\uFE8A', '\uFE8B', '\uFE8C', '\uFE89'),
			new ArabicLetterForms('\u0623', '\uFE84', '\uFE83', '\uFE84', '\uFE83'),
			new ArabicLetterForms('\u0622', '\uFE82', '\uFE81', '\uFE82', '\uFE81'),
			new ArabicLetterForms('\u0625', '\uFE88', '\uFE87', '\uFE88', '\uFE87'),
			new ArabicLetterForms('\u067E', '\uFB57', '\uFB58', '\uFB59', '\uFB56'),
			new ArabicLetterForms('\u0686', '\uFB7B', '\uFB7C', '\uFB7D', '\uFB7A'),
			new ArabicLetterForms('\u0698', '\uFB8B', '\uFB8A', '\uFB8B', '\uFB8A'),
			new ArabicLetterForms('\u06A9', '\uFB8F', '\uFB90', '\uFB91', '\uFB8E'),
			new ArabicLetterForms('\u06AF', '\uFB93', '\uFB94', '\uFB95', '\uFB92'),
			new ArabicLetterForms('\u06CC', '\uFBFD', '\uFEF3', '\uFEF4', '\uFBFC'),
			new ArabicLetterForms('\u06C0', '\uFBA5', '\uFBA4', '\uFBA5', '\uFBA4'), };

	static ArabicLetterForms[] cp1256Forms =
	{
			new ArabicLetterForms('\u0630', '\u00B5', '\u0082', '\u00B5', '\u0082'),
			new ArabicLetterForms('\u062F', '\u00B4', '\u0081', '\u00B4', '\u0081'),
			new ArabicLetterForms('\u062C', '\u009B', '\u00B1', '\u00F9', '\u00BF'),
			new ArabicLetterForms('\u062D', '\u009C', '\u00B2', '\u00FA', '\u00C0'),
			new ArabicLetterForms('\u062E', '\u009D', '\u00B3', '\u00FE', '\u00C1'),
			new ArabicLetterForms('\u0647', '\u00AC', '\u00E4', '\u0093', '\u00D5'),
			new ArabicLetterForms('\u0639', '\u00C9', '\u00D3', '\u008B', '\u00A4'),
			new ArabicLetterForms('\u063A', '\u00CA', '\u00DD', '\u008C', '\u00A5'),
			new ArabicLetterForms('\u0641', '\u00A6', '\u00DE', '\u008D', '\u00CC'),
			new ArabicLetterForms('\u0642', '\u00A7', '\u00DF', '\u008E', '\u00CE'),
			new ArabicLetterForms('\u062B', '\u00BD', '\u00AF', '\u00EA', '\u0099'),
			new ArabicLetterForms('\u0635', '\u00C4', '\u00C8', '\u0087', '\u00A0'),
			new ArabicLetterForms('\u0636', '\u00C5', '\u00CB', '\u0088', '\u00A1'),
			new ArabicLetterForms('\u0637', '\u00C6', '\u00CD', '\u00CD', '\u00A2'),
			new ArabicLetterForms('\u0643', '\u00CF', '\u00E0', '\u008F', '\u00A8'),
			new ArabicLetterForms('\u0645', '\u00D2', '\u00E2', '\u0091', '\u00AA'),
			new ArabicLetterForms('\u0646', '\u00D4', '\u00E3', '\u0092', '\u00AB'),
			new ArabicLetterForms('\u062A', '\u00BD', '\u00AF', '\u00EA', '\u0099'),
			new ArabicLetterForms('\u0627', '\u00BB', '\u0080', '\u00BB', '\u0080'),
			new ArabicLetterForms('\u0644', '\u00D1', '\u00E1', '\u0090', '\u00A9'),
			new ArabicLetterForms('\u0628', '\u00BC', '\u00AE', '\u00E9', '\u0098'),
			new ArabicLetterForms('\u064A', '\u00DC', '\u00E6', '\u0095', '\u00DC'),
			new ArabicLetterForms('\u0633', '\u00C2', '\u00B8', '\u00B8', '\u009E'),
			new ArabicLetterForms('\u0634', '\u00C3', '\u00B9', '\u00B9', '\u009F'),
			new ArabicLetterForms('\u0638', '\u00C7', '\u00CD', '\u00CD', '\u00C7'),
			new ArabicLetterForms('\u0632', '\u00B7', '\u00B7', '\u00B7', '\u00B7'),
			new ArabicLetterForms('\u0648', '\u0094', '\u0094', '\u0094', '\u0094'),
			new ArabicLetterForms('\u0629', '\u00DA', '\u00DA', '\u00DA', '\u00DA'),
			new ArabicLetterForms('\u0649', '\u00DC', '\u00E6', '\u0095', '\u00DC'),
			new ArabicLetterForms('\u0631', '\u00B6', '\u00B6', '\u00B6', '\u00B6'),
			new ArabicLetterForms('\u0624', '\u00E7', '\u00E7', '\u00E7', '\u00E7'),
			new ArabicLetterForms('\u0621', '\u00BA', '\u00BA', '\u00BA', '\u00BA'),
			new ArabicLetterForms('\u0626', '\u00D7', '\u00E8', '\u0097', '\u00D7'),
			new ArabicLetterForms('\u0623', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ArabicLetterForms('\u0622', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ArabicLetterForms('\u0625', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ArabicLetterForms('\u067E', '\u00BC', '\u00AE', '\u00E9', '\u0098'),
			new ArabicLetterForms('\u0686', '\u009B', '\u00B1', '\u00F9', '\u00BF'),
			new ArabicLetterForms('\u0698', '\u00B7', '\u00B7', '\u00B7', '\u00B7'),
			new ArabicLetterForms('\u06A9', '\u00CF', '\u00E0', '\u008F', '\u00A8'),
			new ArabicLetterForms('\u06AF', '\u00CF', '\u00E0', '\u008F', '\u00A8'),
			new ArabicLetterForms('\u06CC', '\u00DC', '\u00E6', '\u0095', '\u00DC'),
			new ArabicLetterForms('\u06C0', '\u00AC', '\u00E4', '\u0093', '\u00D5') };

	/**
	 * Output has the same length as the input except that each lam-alef merge removes one
	 * character. Example with three lams U+0644 U+0644 U+0644: the first has no previous character
	 * and a joining next one, so it gets initialForm; the middle one gets medialForm; the last is
	 * at the end with a joining lam before it, so it gets finalForm. An empty string yields an
	 * empty string.
	 */
	public static final String shapeText(String text)
	{
		// This check comes before the null test, so with shaping disabled a null input comes back
		// as null rather than as an empty string.
		if (!shapingEnabled) { return text; }
		if (text == null) { return ""; }
		char[] newCharArray = new char[text.length()];
		// Shaped glyphs are written here while textArray stays unshaped, so every neighbour test
		// below sees the original letters and never a glyph chosen earlier in the loop.
		char[] newTextArray = text.toCharArray();
		char[] thisCharArray = new char[text.length()];
		char[] textArray = text.toCharArray();
		// Only the range U+0621 to U+064A and seven extra letters are candidates; spaces, digits,
		// Latin and everything else are copied through by the last else branch. Code points in
		// that range that have no table row are also copied unchanged.
		for (int counter = 0; counter < text.length(); counter++)
			if (((textArray[counter] >= '\u0621') && (textArray[counter] <= '\u064A')) || (textArray[counter] == '\u067E') || (textArray[counter] == '\u0686') || (textArray[counter] == '\u0698') || (textArray[counter] == '\u06A9') || (textArray[counter] == '\u06AF') || (textArray[counter] == '\u06CC') || (textArray[counter] == '\u06C0'))
			{
				boolean nextCharConnects = false;
				boolean prevCharConnects = false;

				// formIndex ends at 43 when the letter has no row.
				int formIndex = 0;
				while ((formIndex < 43) && (presentationForms[formIndex].unshapedChar != textArray[counter])) formIndex++;

				// The next character counts as joining if it is listed in connectsBefore or in
				// isRightOnly; the last character of the string never has a joining successor.
				if (counter == text.length() - 1)
					nextCharConnects = false;
				else if (connectsBefore(textArray[counter + 1]) || isRightOnly(textArray[counter + 1]))
					nextCharConnects = true;

				// The previous character only joins if it is in connectsBefore, so a right-only
				// letter such as U+0627 before this one leaves prevCharConnects false. Example:
				// U+0627 U+0644 gives the alef its initialForm, which the table sets to the same
				// glyph as its isolated form, and gives the lam its isolatedForm.
				if (counter == 0)
					prevCharConnects = false;
				else if (connectsBefore(textArray[counter - 1]))
					prevCharConnects = true;

				// Exactly one of the four assignments below applies, because the two flags cover
				// all four combinations.
				if (formIndex < 43)
				{
					if ((prevCharConnects) && (nextCharConnects)) newTextArray[counter] = presentationForms[formIndex].medialForm;
					if ((prevCharConnects) && (!nextCharConnects)) newTextArray[counter] = presentationForms[formIndex].finalForm;
					if ((!prevCharConnects) && (nextCharConnects)) newTextArray[counter] = presentationForms[formIndex].initialForm;
					if ((!prevCharConnects) && (!nextCharConnects)) newTextArray[counter] = presentationForms[formIndex].isolatedForm;
				}
				else
					newTextArray[counter] = textArray[counter];
			}
			else
			{
				newTextArray[counter] = textArray[counter];
			}
		for (int counter = 0; counter < newCharArray.length; counter++)
			newCharArray[counter] = newTextArray[counter];
		String retval = "";
		// Rebuilds the shaped buffer as a String one character at a time.
		for (int counter = 0; counter < newCharArray.length; counter++)
			retval += newCharArray[counter];
		// This runs after shaping, so a U+200C between letters has already broken the joining,
		// since it is in neither connecting list, and it is then shown as an ordinary space.
		retval = retval.replace('\u200C', ' ');
		// Example: U+0644 U+0627 on its own shapes to the initial-lam and final-alef pair, which
		// this step turns into the single isolated ligature, leaving a one-character string.
		retval = retval.replace(lamAlefFormA, lamAlefIsolated);
		retval = retval.replace(lamAlefFormB, lamAlefFinal);
		// Run reordering comes last and works on the shaped, ligated text.
		return reorderSegments(retval);
	}

	/**
	 * Splits the text into runs and returns the runs in reverse order, while the characters inside
	 * each run keep their original order. state 0 marks an Arabic run and 1 a Latin or digit run.
	 * Because it starts at 0, a leading Arabic character simply extends the empty first segment.
	 * Characters that pass neither test, such as spaces, join whichever run is open. Example:
	 * Arabic letters X Y, a space, then abc gives the segments 'XY ' and 'abc', which come back as
	 * 'abcXY '.
	 */
	private static final String reorderSegments(String text)
	{
		String retval = "";
		String segment = "";
		char[] buffer = text.toCharArray();
		int state = 0;
		// isLatinOrDigit is tested first, so a character passing both tests, such as a
		// Character.isDigit digit above U+0621, starts or extends a Latin run.
		for (int counter = 0; counter < buffer.length; counter++)
			if (isLatinOrDigit(buffer[counter]) && (state != 1))
			{
				// When a run closes, its finished segment is put in front of everything collected
				// so far; this prepending is what reverses the order of the runs.
				retval = segment + retval;
				segment = "" + buffer[counter];
				state = 1;
			}
			else if (isArabicChar(buffer[counter]) && (state != 0))
			{
				retval = segment + retval;
				segment = "" + buffer[counter];
				state = 0;
			}
			else
				segment = segment + buffer[counter];
		// The last open segment is never prepended inside the loop, so it is placed in front here;
		// an empty input returns an empty string.
		return segment + retval;
	}

	/**
	 * Lists letters that can join on both sides. shapeText uses membership to decide whether the
	 * previous letter reaches the current one, and, together with isRightOnly, whether the next
	 * letter accepts a join. The list is rebuilt and scanned linearly on every call.
	 */
	private static final boolean connectsBefore(char chr)
	{
		char[] connecting =
		{ '\u062C', '\u062D', '\u062E', '\u0647', '\u0639', '\u063A', '\u0641',
				'\u0642', '\u062B', '\u0635', '\u0636', '\u0637', '\u0643',
				'\u0645', '\u0646', '\u062A', '\u0644', '\u0628', '\u064A',
				'\u0633', '\u0634', '\u0638', '\u067E', '\u0686', '\u06A9',
				'\u06AF', '\u06CC', '\u0626' };
		boolean retval = false;
		for (int i = 0; i < connecting.length; i++)
			if (chr == connecting[i])
			{
				retval = true;
				break;
			}
		return retval;
	}

	/**
	 * Lists letters that join only to the letter before them: they make nextCharConnects true for
	 * their predecessor but never make prevCharConnects true for the letter after them.
	 */
	private static final boolean isRightOnly(char chr)
	{
		char[] connecting =
		{ '\u0627', '\u0623', '\u0625', '\u0622', '\u062F', '\u0630', '\u0631',
				'\u0632', '\u0648', '\u0624', '\u0629', '\u0649', '\u0698',
				'\u06C0' };
		boolean retval = false;
		for (int i = 0; i < connecting.length; i++)
			if (chr == connecting[i])
			{
				retval = true;
				break;
			}
		return retval;
	}

	private static final boolean isLatinOrDigit(char chr)
	{
		boolean retval = false;
		// Because & binds tighter than |, this reads as every char from 'A' to 'z', or
		// Character.isDigit, or '!'. The range also takes in the ASCII symbols between 'Z' and
		// 'a', and the leading true & changes nothing.
		retval = true & ((chr <= 'z') & (chr >= 'A')) | Character.isDigit(chr)
										| (chr == '!');
		return retval;
	}

	private static final boolean isArabicChar(char chr)
	{
		// Every code point from U+0621 upward counts, including the presentation glyphs produced
		// by shapeText, so shaped letters still form Arabic runs.
		return chr >= '\u0621';
	}

}
