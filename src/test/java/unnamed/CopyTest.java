/*
 * Calls FileBrowser.copyWithProgress directly for a file on root1 and for an image held in a
 * list's imageCache. Each call checks the copied bytes and the first progress text, and the last
 * call checks that a listener turning inactive stops the copy.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

public class CopyTest extends PhoneTest {

	// Active until it has been told the progress this often
	static class Listener implements ProgressListener {
		final Vector statuses = new Vector();
		final int updates;

		Listener(int updates) {
			this.updates = updates;
		}

		/**
		 * Listener(1) turns inactive after its first status.
		 */
		public boolean isActive() {
			return statuses.size() < updates;
		}

		public void setStatus(String status) {
			statuses.addElement(status);
		}
	}

	@Test
	public void copiesFilesAndCachedImagesWithProgressUntilStopped() throws Exception {
		// The file holds 25000 bytes, each the low byte of its index.
		File file = make("big.bin", 25000);
		byte[] bytes = new byte[25000];
		FileInputStream in = new FileInputStream(file);
		assertEquals(25000, in.read(bytes));
		in.close();
		start(null);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Listener listener = new Listener(100);
		FileBrowser.copyWithProgress("/root1/big.bin", out, listener, null, 0, 1, false);
		assertArrayEquals(bytes, out.toByteArray());
		// The first status follows 10240 bytes: 10240*10/1024 = 100 tenths gives "10.0 KB", and
		// 25000*10/1024 = 244 gives "24.4 KB".
		assertEquals(Strings.get(476) + "10.0 KB/24.4 KB", listener.statuses.elementAt(0));

		ListBuilder cache = ListBuilder.create();
		cache.imageCache = new Vector();
		cache.imageCache.addElement(new byte[] { 1 });
		cache.imageCache.addElement(bytes);
		out.reset();
		listener = new Listener(100);
		// With a cache, index 1 makes the bytes come from imageCache element 1, not a file, and
		// the status shows it as [2/2].
		FileBrowser.copyWithProgress("photo://UC_Photo_1.png", out, listener, cache, 1, 2, true);
		assertArrayEquals(bytes, out.toByteArray());
		assertTrue(((String) listener.statuses.elementAt(0)).endsWith(" [2/2] 10.0 KB/24.4 KB"));

		out.reset();
		FileBrowser.copyWithProgress("/root1/big.bin", out, new Listener(1), null, 0, 1, false);
		// Only one status is allowed, so only the first 10240-byte chunk is written.
		assertEquals(10240, out.size());
	}
}
