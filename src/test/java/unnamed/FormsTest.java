/*
 * Tests the Rename and Properties forms of a file picked in root1. Rename is driven through the
 * Editor: a name is typed, LEFT submits the form and RIGHT leaves it. Properties lists its rows as
 * label and value, with null rows between groups.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

public class FormsTest extends PhoneTest {

	/**
	 * Makes a 5-byte file, opens root1 and selects that file.
	 */
	private void openFile(String name) throws Exception {
		make(name, 5);
		start(null);
		waitForRows("root1");
		press(new int[] { FIVE });
		waitForRows("... " + name);
		select(name);
	}

	// Opens the editor on the name field and accepts this text
	private void typeName(String text) throws Exception {
		press(new int[] { FIVE });
		waitFor(new Condition() {
			public boolean holds() {
				return shown() instanceof Editor;
			}
		});
		Editor editor = (Editor) shown();
		editor.setString(text);
		// Runs the Editor's OK command as the key would, then waits until the Ui is shown again.
		editor.commandAction(editor.okCommand, editor);
		waitFor(new Condition() {
			public boolean holds() {
				return shown() instanceof Ui;
			}
		});
	}

	@Test
	public void renamesTheFileWithTheTypedName() throws Exception {
		openFile("a.txt");
		choose("Rename");
		// Row 0 of the rename form holds "n" and "h" as its first two values.
		assertEquals("n h", String.valueOf(ui().currentList().getValues()[0][0] + " " + ui().currentList().getValues()[0][1]));
		typeName("b.txt");
		// The typed name is the first value of row 1.
		assertEquals("b.txt", ui().currentList().getValues()[1][0]);
		press(new int[] { LEFT });
		expectMessage("Done");
		waitForRows("... b.txt");
		assertTrue(new File(root, "b.txt").exists());
	}

	@Test
	public void emptyNameIsAnErrorAndBackReturnsToTheList() throws Exception {
		openFile("a.txt");
		choose("Rename");
		// An empty name makes LEFT report "Error", and the list still shows a.txt.
		typeName("");
		press(new int[] { LEFT });
		expectMessage("Error");
		waitForRows("... a.txt");
		select("a.txt");
		choose("Rename");
		// RIGHT leaves the form without renaming, and the left command is "Menu" again.
		press(new int[] { RIGHT });
		assertEquals("... a.txt", rows());
		assertEquals("Menu", ui().getLeftCommand().label);
	}

	@Test
	public void propertiesShowNameSizeAndFlags() throws Exception {
		openFile("a.txt");
		// A size over 2 GB
		RandomAccessFile big = new RandomAccessFile(new File(root, "a.txt"), "rw");
		// 3L << 30 is 3221225472 bytes: formatSize gives 31457280 tenths of KB, which is 10240 or
		// more, so it divides by 1024 to 30720, "3072.0 MB".
		big.setLength(3L << 30);
		big.close();
		choose("Properties");
		StringBuffer text = new StringBuffer();
		ListBuilder form = ui().currentList();
		for (int index = 0; index < form.items.size(); index++) {
			Object[] row = (Object[]) form.items.elementAt(index);
			// Null rows separate groups and are written as "|".
			text.append((row == null) ? "|" : row[0]);
		}
		// Modified uses style -1, so it shows the hour and minute.
		assertEquals("Name:a.txt|Location:/root1/|Size:3072.0 MB|Modified:" + Util.formatDate(-1, new File(root, "a.txt").lastModified())
				+ "|Readable:Yes|Writable:Yes|Hidden:No|", text.toString());
		press(new int[] { RIGHT });
		assertEquals("... a.txt", rows());
	}
}
