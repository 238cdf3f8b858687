/*
 * Breaks a string into at most linesCount lines no wider than maxWidth under a TextPaint, storing
 * each line as an int pair of start and inclusive end index. wrapText resets and refills all state
 * on each call; the getters then report the lines, whether text was cut off, and the widths of the
 * last shown line, prefix and suffix. On the final allowed line the width shrinks by the prefix
 * plus suffix width, leaving room for them.
 */
package com.mivaro.phonesecurity.customui;

import android.text.TextPaint;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

final class TextWrapper {
	private boolean truncated = false;
	private ArrayList lines = new ArrayList();
	private float lastLineWidth;
	private float prefixWidth;
	private float suffixWidth;

	public TextWrapper() {
	}

	/**
	 * True when the default charset encodes the string in more bytes than it has chars, as with
	 * any non-ASCII character under UTF-8; such text is split per character rather than at spaces.
	 */
	private static boolean hasWideChars(String paramHStr) {
		return paramHStr.getBytes().length != paramHStr.length();
	}

	// Returns the measured text width when it fits on one line (or maxWidth is -1), otherwise maxWidth.
	public final int wrapText(String text, String prefix, String suffix, int linesCount, int maxWidth,
			TextPaint paint) {
		lines.clear();
		this.truncated = false;
		this.lastLineWidth = 0.0F;

		this.prefixWidth = 0.0F;
		this.suffixWidth = 0.0F;
		int result = 0;

		float lineWidth = 0.0F;
		int lineStart = -1;
		int availableWidth = maxWidth;
		boolean allowAutoBreak = true;
		if (TextUtils.isEmpty(text)) {
			result = 0;
		} else if (maxWidth == -1) {
			lines.add(new int[] { 0, text.length() });
			result = (int) (paint.measureText(text) + 0.5F);
		} else {
			if (prefix != null) {
				this.prefixWidth = paint.measureText(prefix);
			}
			if (suffix != null) {
				this.suffixWidth = paint.measureText(suffix);
			}
			for (int i = 0; i < text.length(); i++) {
				if (lineStart == -1) {
					lineStart = i;
				}
				// Checked before measuring, so truncation is flagged only when characters remain
				// after the last allowed line.
				if (this.lines.size() == linesCount) {
					this.truncated = true;
					break;
				}
				float charWidth = paint.measureText(new StringBuilder(String.valueOf(text.charAt(i))).toString());
				boolean needAddLine = false;
				if (!hasWideChars(text)) {
					if (text.charAt(i) == '\n') {
						lines.add(new int[] { lineStart, i - 1 });
						needAddLine = true;
					} else if (lineWidth + charWidth > availableWidth) {
						// After i-- the loop re-reads this char, so it starts the next line;
						// otherwise the line is cut after the last space. Example with width 4 and
						// unit-wide chars: "ab cd" overflows at d, backs up to the space at 2,
						// giving lines {0,2} and {3,4}.
						if (text.charAt(i) == ' ' || !allowAutoBreak) {
							i--;
							lines.add(new int[] { lineStart, i });
							needAddLine = true;
						} else {
							SystemUtils.logDebug("*******", "*********************************now char = "
									+ text.charAt(i));
							int wordBreakIndex = i;
							while (wordBreakIndex >= lineStart && text.charAt(wordBreakIndex) != ' ') {
								wordBreakIndex--;
							}
							// No space in this line, so the break falls just before the
							// overflowing char.
							if (wordBreakIndex < lineStart) {
								wordBreakIndex = i - 1;
							}
							lines.add(new int[] { lineStart, wordBreakIndex });
							i = wordBreakIndex;
							needAddLine = true;
						}
					}
				} else if (text.charAt(i) == '\n') {
					lines.add(new int[] { lineStart, i - 1 });
					needAddLine = true;
				} else if (lineWidth + charWidth > availableWidth) {
					needAddLine = true;
					if (i < text.length() - 1) {
						i--;
					}
					lines.add(new int[] { lineStart, i });
				}
				if (needAddLine) {
					lineWidth = 0.0F;
					lineStart = -1;
					// Runs only after a line is added, so with linesCount 1 the single line keeps
					// the full width.
					if (this.lines.size() == linesCount - 1) {
						availableWidth = (int) (availableWidth - (prefixWidth + suffixWidth));
						allowAutoBreak = false;

						lineWidth = 0.0F;
					}
				} else {
					if (!hasWideChars(text)) {
						lineWidth = lineWidth + charWidth;
					} else {
						lineWidth = lineWidth + (charWidth + 0.5F);
					}
					if (i == text.length() - 1) {
						lines.add(new int[] { lineStart, i });
					}
				}
			}
			if (this.lines.size() == 0) {
				return 0;
			}
			if (this.truncated) {
				int[] shownLine = (int[]) this.lines.get(this.lines.size() - 1);
				this.lastLineWidth = paint.measureText(text.substring(shownLine[0], shownLine[1] + 1));
			}
			result = maxWidth;
			if (this.lines.size() == 1) {
				result = (int) (paint.measureText(text) + 0.5F);
			}
		}
		return result;
	}

	public final boolean isTruncated() {
		return this.truncated;
	}

	public final List getLines() {
		return this.lines;
	}

	public final float getLastLineWidth() {
		return this.lastLineWidth;
	}

	public final float getTotalWidth() {
		return this.prefixWidth + this.lastLineWidth;
	}

	public final float getSuffixWidth() {
		return this.suffixWidth;
	}
}
