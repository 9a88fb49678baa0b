package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/* Icons and fonts of the lists
 *
 * The icons (26 folder, 27 parent "...", 28 file) are blank placeholders.
 */
public final class Icons {
	// Fonts by style code: 250 the rows' font
	public static final Font[] fonts = new Font[256];

	static {
		// Only slot 250 is filled; other style codes give null.
		fonts[250] = AppContext.defaultFont;
	}

	private static final Hashtable images = new Hashtable();


	/* @return Image The icon with this number */
	public static synchronized Image get(int id) {
		// Each id gets one image, made on its first request and reused after that.
		Image image = (Image) images.get(new Integer(id));
		if (image == null) {
			// Placeholder: a blank image of the icons' size
			image = Image.createImage(13, 15);
			images.put(new Integer(id), image);
		}
		return image;
	}	// End of get()

}	// End of class Icons
