/*
 * An ordered run of glyph positions forming one word; its text and bounds are read from its first
 * and last positions.
 */
package valdetor.pdf.text;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.text.TextPosition;

public class Word {

	List<TextPosition> textPositions = new ArrayList<>();

	public void add(TextPosition tp) {
		textPositions.add(tp);
	}

	public String getString() {
		StringBuilder sb = new StringBuilder();
		for (TextPosition tp : textPositions) {
			sb.append(tp.getUnicode());
		}
		return sb.toString();
	}

	/**
	 * Reads index 0, so the word must hold at least one position; words from Line.getWords always
	 * do.
	 */
	public float getX() {
		return textPositions.get(0).getX();
	}

	public float getY() {
		return textPositions.get(0).getY();
	}

	public float getEndX() {
		return textPositions.get(textPositions.size() - 1).getEndX();
	}

	public float getEndY() {
		return textPositions.get(textPositions.size() - 1).getEndY();
	}
	public float getWidth() {
		// Spans from the start of the first glyph to the end of the last, for example x 10 and end
		// 42 give 32.
		return getEndX() - getX();
	}

	public float getHeight() {
		/*
		 * fixme: use first or last or highest from all?
		 */
		return textPositions.get(textPositions.size() - 1).getHeight();
	}

}
