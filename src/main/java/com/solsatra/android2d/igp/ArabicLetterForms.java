/*
 * Holds one base Arabic letter together with its four contextual glyph variants; the shaper builds
 * its lookup table from instances of this class.
 */
package com.solsatra.android2d.igp;

final class ArabicLetterForms
{

	public char	unshapedChar;
	public char	finalForm;
	public char	initialForm;
	public char	medialForm;
	public char	isolatedForm;

	public ArabicLetterForms(char char1, char char2, char char3, char char4, char char5)
	{
		unshapedChar = char1;
		finalForm = char2;
		initialForm = char3;
		medialForm = char4;
		isolatedForm = char5;
	}
}
