/*
 * Tests the file operations in the browser's menu (Copy and Paste, Delete), the CLEAR key and
 * opening a file, over files made in root1. Each test checks the message shown, which
 * expectMessage closes with FIVE, and then what is left on disk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FileOpsTest extends PhoneTest {

	/**
	 * Leaves the browser opening root1; callers wait for its rows.
	 */
	private void openRoot1() throws Exception {
		start(null);
		waitForRows("root1");
		press(new int[] { FIVE });
	}

	@Test
	public void copiesAFileIntoAnotherFolder() throws Exception {
		make("docs/", 0);
		make("a.txt", 3000);
		openRoot1();
		waitForRows("... docs a.txt");
		select("a.txt");
		choose("Copy");
		expectMessage(Strings.get(429));
		select("docs");
		press(new int[] { FIVE });
		// docs was made empty, so only "..." is listed.
		waitForRows("...");
		choose("Paste");
		expectMessage("Done");
		waitForRows("... a.txt");
		assertEquals(3000, new File(root, "docs/a.txt").length());

		// Pasting into the folder it was copied from keeps the file
		select("a.txt");
		// Copies docs/a.txt and pastes it into the same folder; the file keeps its 3000 bytes.
		choose("Copy");
		expectMessage(Strings.get(429));
		choose("Paste");
		expectMessage("Done");
		assertEquals(3000, new File(root, "docs/a.txt").length());
	}

	@Test
	public void pasteWithNothingCopiedSaysSo() throws Exception {
		openRoot1();
		waitForRows("...");
		choose("Paste");
		// With nothing copied, Paste shows message 430 instead of "Done".
		expectMessage(Strings.get(430));
	}

	@Test
	public void deletesFilesButNotFoldersThatHoldFiles() throws Exception {
		make("full/a.txt", 1);
		make("b.txt", 1);
		openRoot1();
		waitForRows("... full b.txt");
		select("b.txt");
		choose("Delete");
		expectMessage("Done");
		waitForRows("... full");
		select("full");
		choose("Delete");
		// full holds a.txt, so Delete reports "Error" and the file stays.
		expectMessage("Error");
		assertTrue(new File(root, "full/a.txt").exists());
	}

	@Test
	public void clearKeyDeletesAndClosesTheScreen() throws Exception {
		final File file = make("b.txt", 1);
		openRoot1();
		waitForRows("... b.txt");
		select("b.txt");
		// CLEAR both deletes the selected file and ends the MIDlet, so the test waits for both in
		// one condition.
		press(new int[] { CLEAR });
		waitFor(new Condition() {
			public boolean holds() {
				return !file.exists() && !(MIDletBridge.getCurrentMIDlet() instanceof FileManager);
			}
		});
	}

	@Test
	public void opensAFileThroughThePhone() throws Exception {
		make("b.txt", 1);
		openRoot1();
		waitForRows("... b.txt");
		select("b.txt");
		press(new int[] { FIVE });
		waitFor(new Condition() {
			public boolean holds() {
				return log.toString().indexOf("device handle the following URL: file:///root1/b.txt") != -1;
			}
		});
	}
}
