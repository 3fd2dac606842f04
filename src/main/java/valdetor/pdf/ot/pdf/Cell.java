/*
 * A table cell made from one word: its text starts as the word's string and its bounds start as
 * the word's rectangle.
 */
package valdetor.pdf.ot.pdf;

import valdetor.pdf.ot.ICell;
import valdetor.pdf.ot.IRectangle;
import valdetor.pdf.text.Word;

public class Cell implements ICell {
	String strValue;
	Rectangle r;

	public Cell(Word word) {
		strValue = word.getString();
		r = new Rectangle(word);
	}

	@Override
	public String getValue() {
		return strValue;
	}

	public void setValue(String str) {
		strValue = str;
	}

	public void append(String str) {
		// Adds a single space before the new text, so appending "B" to "A" gives "A B".
		strValue += " " + str;
	}

	@Override
	public IRectangle getBounds() {
		return r;
	}

}
