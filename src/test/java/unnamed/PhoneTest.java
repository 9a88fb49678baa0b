package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/* Test helper: starts the MIDlet in MicroEmulator's Headless host over a
 * temporary file system (root1) and presses keys on its Ui
 */
public abstract class PhoneTest {
	/**
	 * Key codes: the softkeys are -6 and -7, and FIVE is the character code of '5'.
	 */
	static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, CLEAR = -8, FIVE = 53;

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	// Folder of file:///root1/, and what the host logged
	protected File root;
	protected final Vector log = new Vector();

	// True keeps the record store in files (for the whole JVM) instead of memory
	protected boolean keepRecords = false;

	// False starts a phone without the JSR-75 file API
	protected boolean fileApi = true;

	interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void makeRoot() {
		// MicroEmulator keeps its file system under user.home, so root1 lands in the temporary
		// folder.
		System.setProperty("user.home", home.getRoot().getPath());
		root = new File(home.getRoot(), ".microemulator/filesystem/root1");
		root.mkdirs();
	}

	/* Makes a file (or a folder, for a name ending in '/') under root1 */
	protected File make(String name, int size) throws Exception {
		File file = new File(root, name);
		if (name.endsWith("/")) {
			file.mkdirs();
			return file;
		}
		// Makes the parent folders so nested names work.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		for (int index = 0; index < size; index++) {
			// Writes only the low byte, so the content runs 0 to 255 and repeats.
			out.write(index);
		}
		out.close();
		return file;
	}

	/* Starts the MIDlet; jad holds application properties, null for none */
	protected void start(String jad) throws Exception {
		Vector args = new Vector();
		// The system class loader lets tests read the MIDlet's classes and static fields directly.
		args.addElement("--appclassloader");
		args.addElement("system");
		if (fileApi) {
			args.addElement("--impl");
			args.addElement("org.microemu.cldc.file.FileSystem");
		}
		if (keepRecords) {
			args.addElement("--rms");
			args.addElement("file");
		}
		if (jad != null) {
			File file = home.newFile("app.jad");
			FileOutputStream out = new FileOutputStream(file);
			out.write(jad.getBytes("UTF-8"));
			out.close();
			args.addElement("--propertiesjad");
			args.addElement(file.getPath());
		}
		args.addElement("unnamed.FileManager");
		String[] array = new String[args.size()];
		args.copyInto(array);
		// An appender is added on every start, and all of them feed the same log.
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				log.addElement(event.getMessage());
			}
		});
		Headless.main(array);
		waitFor(new Condition() {
			public boolean holds() {
				return shown() instanceof Ui;
			}
		});
	}

	protected Displayable shown() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	protected Ui ui() {
		return (Ui) shown();
	}

	protected void waitFor(Condition condition) throws Exception {
		// Gives up after 10 s, checking every 20 ms.
		long deadline = System.currentTimeMillis() + 10000L;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > deadline) {
				// The rows and message are shown to help read a timeout.
				throw new AssertionError("timed out; rows: " + rows() + ", message: " + message());
			}
			Thread.sleep(20);
		}
	}

	protected void press(int[] keys) {
		for (int index = 0; index < keys.length; index++) {
			ui().keyPressed(keys[index]);
		}
	}

	/* Names of the rows shown */
	protected String rows() {
		StringBuffer names = new StringBuffer();
		ListBuilder list = ui().currentList();
		// With no list shown, the result is an empty string.
		for (int index = 0; (list != null) && (index < list.items.size()); index++) {
			names.append(((Object[]) list.items.elementAt(index))[0]).append(' ');
		}
		return names.toString().trim();
	}

	/* Waits until the list shows these rows, in this order */
	protected void waitForRows(final String expected) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				// A list without a layout is not drawn yet, so its rows do not count.
				return (ui().currentList() != null) && (ui().currentList().layout != null) && expected.equals(rows());
			}
		});
	}

	/* Moves the selection to the row with this name */
	protected void select(String name) {
		ListBuilder list = ui().currentList();
		// As many UP presses as there are rows, so the DOWN search starts from the top.
		for (int index = 0; index < list.items.size(); index++) {
			press(new int[] { UP });
		}
		for (int index = 0; !name.equals(((Object[]) list.items.elementAt(list.selectedIndex))[0]); index++) {
			// Fails after more DOWN presses than there are rows.
			if (index > list.items.size()) {
				throw new AssertionError("no row " + name);
			}
			press(new int[] { DOWN });
		}
	}

	/* Opens the menu with the left softkey and chooses the row with this text */
	protected void choose(String label) {
		press(new int[] { LEFT });
		Menu menu = ui().popup;
		for (int index = 0; !label.equals(menu.labels.elementAt(menu.selected)); index++) {
			// Fails after more DOWN presses than there are menu rows.
			if (index > menu.labels.size()) {
				throw new AssertionError("no menu row " + label);
			}
			press(new int[] { DOWN });
		}
		press(new int[] { FIVE });
	}

	/* Waits for a message and closes it with a key */
	protected void expectMessage(final String text) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return text.equals(message());
			}
		});
		// FIVE closes the message.
		press(new int[] { FIVE });
	}

	/* Text of the message shown, null when none is */
	protected String message() {
		Menu dialog = ui().dialog;
		// Only a dialog in state 1 counts as shown.
		return ((dialog == null) || (dialog.state != 1)) ? null : (String) dialog.labels.elementAt(0);
	}
}
