package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;

/* Helpers: properties, flags, text formats
 */
public final class Util {
	// Phone platform: 0 a phone with the JSR-75 fileconn.dir properties
	public static int platform = 0;
	public static int platformVariant = 0;


	/* @return String The system property, null if it is not set */
	public static String getProperty(String name) {
		return System.getProperty(name);
	}	// End of getProperty()


	public static boolean notEmpty(String text) {
		return (text != null) && (text.length() > 0);
	}	// End of notEmpty()


	/* @return boolean True if any bit of flag is set in value */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}	// End of hasFlag()


	/* Encodes a form value as UTF-8 bytes */
	public static byte[] encode(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform's default charset if UTF-8 is not supported.
			return text.getBytes();
		}
	}	// End of encode()


	/* Puts the argument in the place of "%s", or behind the text where it has none */
	public static String format(String text, String argument) {
		// Only the first "%s" is replaced.
		int pos = text.indexOf("%s");
		if (pos == -1) {
			return text + argument;
		}
		return text.substring(0, pos) + argument + text.substring(pos + 2);
	}	// End of format()


	/* Formats a size in bytes: "512 B", "1.5 KB", "2.0 MB" */
	public static String formatSize(long size) {
		if (size < 1024L) {
			return size + " B";
		}
		String unit = " KB";
		// Size in tenths of a KB. For example, 25000 B gives 244 tenths, which prints as "24.4
		// KB". Digits past the tenth are dropped, not rounded.
		long tenths = size * 10L / 1024L;
		// 10240 tenths is 1024 KB, where the unit becomes MB. For example, 3 GB is 31457280
		// tenths, divided by 1024 gives 30720, which prints as "3072.0 MB".
		if (tenths >= 10240L) {
			unit = " MB";
			tenths = tenths / 1024L;
		}
		return (tenths / 10L) + "." + (tenths % 10L) + unit;
	}	// End of formatSize()


	/* Formats a time as "dd.mm.yyyy"
	 *
	 * @param style -1 adds the hour and minute
	 * @param time  Milliseconds since 1970
	 */
	public static String formatDate(int style, long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		StringBuffer text = new StringBuffer();
		append(text, calendar.get(Calendar.DAY_OF_MONTH)).append('.');
		// Calendar months count from 0.
		append(text, calendar.get(Calendar.MONTH) + 1).append('.');
		text.append(calendar.get(Calendar.YEAR));
		if (style == -1) {
			append(text.append(' '), calendar.get(Calendar.HOUR_OF_DAY)).append(':');
			append(text, calendar.get(Calendar.MINUTE));
		}
		return text.toString();
	}	// End of formatDate()


	// Appends a number with two digits
	private static StringBuffer append(StringBuffer text, int number) {
		return text.append(number < 10 ? "0" : "").append(number);
	}	// End of append()


	/* Finds an item in a list such as "jpg,png gif", ignoring case
	 *
	 * @return int Position of the item, -1 if the list does not hold it
	 */
	public static int find(String list, String item, int from) {
		String all = list.toLowerCase();
		String wanted = item.toLowerCase();
		// A match inside a longer word is skipped and the search goes on from the next character.
		// For example, "png" in "jpg,png gif" is found at 4.
		for (int pos = all.indexOf(wanted, from); pos != -1; pos = all.indexOf(wanted, pos + 1)) {
			int end = pos + wanted.length();
			if (((pos == 0) || !Character.isLetterOrDigit(all.charAt(pos - 1)))
					&& ((end == all.length()) || !Character.isLetterOrDigit(all.charAt(end)))) {
				return pos;
			}
		}	// End of for()
		return -1;
	}	// End of find()


	public static int fontHeight(Font font) {
		return font.getHeight();
	}	// End of fontHeight()


	/* Frees what it can and tells the free memory */
	public static long freeMemory() {
		// Collects first, so the figure does not count garbage that can be reclaimed.
		System.gc();
		return Runtime.getRuntime().freeMemory();
	}	// End of freeMemory()

}	// End of class Util
