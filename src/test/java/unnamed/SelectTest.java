/*
 * Starts the browser with JAD properties that make it pick a folder or file for a caller form.
 * Tests check that the pick fills the form's field, that size and type limits reject files, and
 * that a variant lists only folders and themes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SelectTest extends PhoneTest {

	private void openRoot1(String jad) throws Exception {
		start(jad);
		waitForRows("root1");
		press(new int[] { FIVE });
	}

	// Waits for the caller form and gives its field's value
	private String fieldValue() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				// The caller form is back when the Ui shows no screen; its field is the first
				// value of row 1.
				return (shown() instanceof Ui) && (ui().screen == null);
			}
		});
		return ui().currentList().getValues()[1][0];
	}

	@Test
	public void selectsTheCurrentFolderIntoTheCallersField() throws Exception {
		make("docs/", 0);
		// Type 1 makes the browser pick the current folder.
		openRoot1("FileBrowser-Type: 1\n");
		waitForRows("... docs");
		select("docs");
		press(new int[] { FIVE });
		waitForRows("...");
		// The pick also sets Settings.uploadDirectory.
		choose(Strings.get(28));
		assertEquals("/root1/docs/", fieldValue());
		assertEquals("/root1/docs/", Settings.uploadDirectory);
	}

	@Test
	public void selectsAFileOnlyWhenItsSizeAndTypeAreAllowed() throws Exception {
		make("big.txt", 20);
		make("pic.jpg", 1);
		make("a.txt", 1);
		openRoot1("FileBrowser-Type: 2\nFileBrowser-Types: txt\nFileBrowser-MaxSize: 10\n");
		waitFor(new Condition() {
			public boolean holds() {
				// The phone lists files in no set order
				return rows().length() == "... big.txt pic.jpg a.txt".length();
			}
		});
		select("big.txt");
		press(new int[] { FIVE });
		// big.txt is 20 bytes, over the limit; formatSize(10) gives "10 B".
		expectMessage("The file is larger than 10 B");
		select("pic.jpg");
		press(new int[] { FIVE });
		// jpg is not in the allowed list "txt", so message 153 is shown.
		expectMessage(Strings.get(153));
		select("a.txt");
		press(new int[] { FIVE });
		assertEquals("/root1/a.txt", fieldValue());
	}

	@Test
	public void themeManagerShowsOnlyFoldersAndThemes() throws Exception {
		make("dir/", 0);
		make("t.uhtml", 1);
		make("b.txt", 1);
		openRoot1("FileBrowser-Variant: 1\n");
		// Variant 1 lists the folder and the .uhtml file but hides b.txt.
		waitForRows("... dir t.uhtml");
	}
}
