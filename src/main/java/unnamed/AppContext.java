package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/* Program context: the MIDlet, its display and the screen shown
 */
public final class AppContext {
	// Screen width, set by the first Ui
	public static int screenWidth = 176;

	// Font of the lists and forms
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public final MIDlet  midlet;
	public final Display display;

	// Ui shown; its callers are the screens below it
	private Ui current = null;

	private Editor editor = null;


	public AppContext(MIDlet midlet) {
		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);
	}	// End of AppContext()


	/* @return boolean True where the phone opens files handed to it (MIDP 2.0 platformRequest) */
	public static boolean supportsFileOpen() {
		try {
			Class.forName("javax.microedition.lcdui.game.GameCanvas");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}	// End of supportsFileOpen()


	/* @return boolean True where the phone has the JSR-75 file API */
	public static boolean hasFileAccess() {
		// The property is set only by phones with FileConnection, so null means the phone has no
		// file API.
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}	// End of hasFileAccess()


	/* Shows a screen's Ui */
	public void show(Ui ui) {
		this.current = ui;
		display.setCurrent(ui);
	}	// End of show()


	/* Shows a message on the screen; the next key closes it */
	public void showMessage(String text) {
		// Needs show() to have run first: with no Ui shown, current is null.
		current.showAlert(new String[] { text });
	}	// End of showMessage()


	public void showError() {
		showMessage(Strings.get(500));
	}

	public void showDone() {
		showMessage(Strings.get(501));
	}


	/* Goes back to the screen that opened this one; the program ends after the last */
	public void closeScreen() {
		// A Ui with no caller is the first screen, so closing it ends the program.
		if (current.caller == null) {
			midlet.notifyDestroyed();
			return;
		}
		show(current.caller);
	}	// End of closeScreen()


	/* @return Editor The text editor */
	public Editor getEditor() {
		// Made once, on first use, and shared by every Ui; edit() points it at the field each
		// time.
		if (editor == null) {
			editor = new Editor(this);
		}
		return editor;
	}	// End of getEditor()

}	// End of class AppContext
