package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Paints on a Graphics: images and text that wraps within a box
 */
public final class Painter {
	private final Graphics g;
	private Font font;


	public Painter(Graphics g) {
		this.g = g;
		this.font = g.getFont();
	}	// End of Painter()


	public void drawImage(Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	public void setFont(Font font) {
		this.font = font;
		g.setFont(font);
	}

	public void setColor(int color) {
		g.setColor(color);
	}


	/* Draws text in a box, wrapped into lines
	 *
	 * @param maxLines Lines at most; the last one is cut with the ellipsis when text is left
	 * @param gap      Pixels between lines
	 * @param ellipsis Added to a cut line, null for none
	 * @param clip     True keeps the painting within the box
	 * @param indent   Where the first line starts, from the left of the box
	 */
	public void drawText(String text, int x, int y, int width, int height, int maxLines, int gap,
			String ellipsis, boolean clip, int indent) {
		// clipRect only narrows the clip, so the caller's clip is saved here and put back at the
		// end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		if (clip) {
			g.clipRect(x, y, width, height);
		}

		Vector lines = breakLines(font, text, width, indent);
		int count = Math.min(maxLines, lines.size());
		for (int index = 0; index < count; index++) {
			String line = (String) lines.elementAt(index);
			int left = (index == 0) ? indent : 0;

			// Cut the last line so that the ellipsis fits behind it
			if ((index == count - 1) && (count < lines.size()) && (ellipsis != null)) {
				// Characters are dropped until the line and the ellipsis fit together; a very
				// narrow box leaves only the ellipsis.
				while ((line.length() > 0) && (font.stringWidth(line + ellipsis) > width - left)) {
					line = line.substring(0, line.length() - 1);
				}
				line += ellipsis;
			}
			// Line n starts n * (font height + gap) below y.
			g.drawString(line, x + left, y + index * (font.getHeight() + gap), Graphics.TOP | Graphics.LEFT);
		}	// End of for (index ...)

		if (clip) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}	// End of drawText()


	/* Breaks text into lines that fit the width
	 *
	 * @param indent Width taken from the first line
	 * @return Vector The lines, at least one
	 */
	public static Vector breakLines(Font font, String text, int width, int indent) {
		Vector lines = new Vector();
		int start = 0;
		int room = width - indent;
		// Breaks between any two characters, not only at spaces.
		for (int end = 1; end <= text.length(); end++) {
			if ((font.substringWidth(text, start, end - start) > room)
					&& ((end - 1 > start) || (room < width))) {
				lines.addElement(text.substring(start, end - 1));
				start = end - 1;
				room = width;
			}
		}	// End of for (end ...)
		// The rest is always added, so empty text gives one empty line.
		lines.addElement(text.substring(start));
		return lines;
	}	// End of breakLines()

}	// End of class Painter
