/*
 * Drives the file browser with PhoneTest's key helpers over a temporary root1 folder and checks
 * the rows after each step. The tests cover going down into nested folders and back up, a stock
 * folder taken from a system property, reopening the remembered folder at the next start, and
 * falling back to the roots when a folder is gone.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BrowseTest extends PhoneTest {

	@Test
	public void goesDownIntoNestedFoldersAndBackUp() throws Exception {
		start(null);
		make("b.txt", 1);
		make("docs/nested/deep.txt", 1);
		make("docs/a.txt", 1);
		waitForRows("root1");
		press(new int[] { FIVE });
		waitForRows("... docs b.txt");
		select("docs");
		press(new int[] { FIVE });
		waitForRows("... nested a.txt");
		select("nested");
		press(new int[] { FIVE });
		waitForRows("... deep.txt");
		// With the selection on the first row, "...", FIVE goes up to docs; RIGHT then climbs the
		// same way.
		press(new int[] { FIVE });
		waitForRows("... nested a.txt");
		press(new int[] { RIGHT });
		waitForRows("... docs b.txt");
		press(new int[] { RIGHT });
		waitForRows("root1");
		// The roots list has no left command.
		assertTrue(ui().getLeftCommand() == null);
	}

	@Test
	public void showsStockFoldersAndOpensTheRememberedFolderAtTheNextStart() throws Exception {
		// The record store is kept in files, so the folder remembered at Close is still there for
		// the second start.
		keepRecords = true;
		System.setProperty("fileconn.dir.photos", "file:///root1/photos/");
		start(null);
		// The property is read only during start, so the "Photos" row comes from that start.
		System.clearProperty("fileconn.dir.photos");
		make("photos/p.png", 1);
		waitForRows("Photos root1");
		press(new int[] { FIVE });
		waitForRows("... p.png");
		choose("Close");
		// Close ends the MIDlet; start must not run again until it is no longer current.
		waitFor(new Condition() {
			public boolean holds() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof FileManager);
			}
		});
		start(null);
		waitForRows("... p.png");
	}

	@Test
	public void fallsBackToTheRootsWhenAFolderCannotBeListed() throws Exception {
		start(null);
		make("gone/", 0);
		waitForRows("root1");
		press(new int[] { FIVE });
		waitForRows("... gone");
		// The folder is removed after it has been listed, so opening it fails and the roots come
		// back.
		make("gone/", 0).delete();
		select("gone");
		press(new int[] { FIVE });
		waitForRows("root1");
	}
}
