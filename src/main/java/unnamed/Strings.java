package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/* Texts of the program, by number, from the resource /strings.txt
 *
 * Each line of the file is "number=text".
 */
public final class Strings {
	private static Hashtable texts = null;


	/* @return String The text with this number, null if there is none */
	public static synchronized String get(int id) {
		if (texts == null) {
			// Loaded once, on the first get().
			texts = load();
		}
		return (String) texts.get(new Integer(id));
	}	// End of get()


	private static Hashtable load() {
		Hashtable table = new Hashtable();
		StringBuffer line = new StringBuffer();
		try {
			InputStream in = Strings.class.getResourceAsStream("/strings.txt");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			int c;
			do {
				c = reader.read();
				// -1 also ends a last line that has no newline, so that line is still read.
				if ((c == '\n') || (c == -1)) {
					int pos = line.toString().indexOf('=');
					// pos > 0 skips lines with no '=' and lines with nothing before it. The text
					// keeps any later '=' signs.
					if (pos > 0) {
						// A key that is not a number throws. The catch then ends the load, and
						// later lines are lost.
						table.put(Integer.valueOf(line.toString().substring(0, pos).trim()), line.toString().substring(pos + 1));
					}
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (Exception e) {
			// Don't care, the texts read so far stay
		}
		return table;
	}	// End of load()

}	// End of class Strings
