/*
 * Groups glyph positions that share a vertical band into one line, orders them left to right, and
 * rebuilds either the text or a list of words by measuring the horizontal gap between neighbouring
 * glyphs.
 */
package valdetor.pdf.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.pdfbox.text.TextPosition;

public class Line {
	List<TextPosition> textPositions = new ArrayList<>();
	boolean bSorted = false;
	/**
	 * Top, bottom and height come only from the first position and never change as more positions
	 * are added.
	 */
	float nTop;
	float nBottom;
	float nHeight;

	public Line(TextPosition tpModel) {
		nTop = tpModel.getY();
		nBottom = tpModel.getY() + tpModel.getHeight();
		nHeight = tpModel.getHeight();
		textPositions.add(tpModel);
	}

	public float getY() {
		return nTop;
	}
	/**
	 * A position belongs here if its vertical span overlaps the band strictly and its height
	 * differs by at most 10% of the larger height. For example, line height 10 with glyph height
	 * 11 gives 1/11, about 0.09, and is accepted; glyph height 12 gives 2/12, about 0.17, and is
	 * rejected.
	 */
	public boolean isOnThisLine(TextPosition tp) {
		boolean b = false;
		float nMyTop = tp.getY();
		float nMyBottom = tp.getY() + tp.getHeight();
		if (nMyTop < nTop){
			if ( nMyBottom > nTop ){
				b = true;
			}
		} else {
			if (nMyTop < nBottom){
				b = true;
			}
		}
		if (b){
			if (nHeight != tp.getHeight()){
				float nM;
				float nD;
				if (nHeight > tp.getHeight()){
					nM = nHeight;
					nD =  (nHeight - tp.getHeight()); 
				} else {
					nM = tp.getHeight();
					nD =  (tp.getHeight() - nHeight);
				}
				float nR = nD/nM;
				if (nR > 0.1){
					b = false;
				}
			}
			
		}
		return b;
	}

	public void add(TextPosition tp) {
		textPositions.add(tp);
		// Clears the flag so the next sort reorders the list, including the new position.
		bSorted = false;
	}

	public void sort() {
		if (!bSorted) {
			textPositions.sort(new Comparator<TextPosition>() {
				@Override
				public int compare(TextPosition o1, TextPosition o2) {
					// Ascending x; List.sort is stable, so glyphs with equal x keep the order they
					// were added in.
					float n = o1.getX() - o2.getX();
					if (n < 0) {
						return -1;
					} else if (n > 0) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			bSorted = true;
		}
	}

	public String getString() {
		sort();
		TextPosition tpLast = null;
		StringBuilder sb = new StringBuilder();
		for (TextPosition tp : textPositions) {
			if (tpLast == null) {
				sb.append(tp.getUnicode());
				tpLast = tp;
			} else if (tpLast.getX() == tp.getX()) {
				// skip
			} else {
				// The gap is measured from the end of the last kept glyph. A negative gap drops
				// the glyph; a gap up to the space width joins it; a wider gap adds one space. For
				// example, last end 50, x 53 and space width 2.5 give a gap of 3, so a space is
				// added.
				float nGap = tp.getX() - tpLast.getEndX();
				if (nGap < 0) {
					// skip
				} else if (nGap <= tp.getWidthOfSpace()) {
					sb.append(tp.getUnicode());
					tpLast = tp;
				} else {
					sb.append(' ');
					sb.append(tp.getUnicode());
					tpLast = tp;
				}
			}
		}
		return sb.toString();
	}
	public List<Word> getWords(){
		sort();
		TextPosition tpLast = null;
		List<Word> alWords = new ArrayList<>();
		Word word = null;
		for (TextPosition tp : textPositions) {
			if (tpLast == null) {
				word = new Word();
				alWords.add(word);
				word.add(tp);
				tpLast = tp;
			} else if (tpLast.getX() == tp.getX()) {
				// skip
			} else {
				float nGap = tp.getX() - tpLast.getEndX();
				// The rule is the same as in getString, except that overlaps down to -1.8 still
				// join the current word instead of being dropped.
				if (nGap < -1.8) {//very bad bad estimate!
					// skip
				} else if (nGap <= tp.getWidthOfSpace()) {
					word.add(tp);
					tpLast = tp;
				} else {
					word = new Word();
					alWords.add(word);
					word.add(tp);
					tpLast = tp;
				}
			}
		}
		return alWords;
	}
	/**
	 * Prints the words separated by " | ", then a line break.
	 */
	public void print(){
		boolean bFirst = true;
		for(Word word : getWords()){
			if (bFirst){
				bFirst = false;
			} else {
				System.out.print(" | ");
			}
			System.out.print(word.getString());
		}
		System.out.println();
	}

}
