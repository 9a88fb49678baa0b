package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/* A file or folder of the phone (JSR-75 FileConnection)
 *
 * Paths start with '/' ("/root1/dir/name"); folders end with '/'.
 */
public final class FileHandle {
	// Connection, null for the handle that lists the roots
	private FileConnection connection = null;


	/* Opens a file or folder
	 *
	 * @param path Full path, null for a handle that only lists the roots
	 * @param mode Connector mode (Connector.READ_WRITE), -1 with a null path
	 * @return FileHandle The handle, null where the phone has no file API
	 */
	public static FileHandle open(String path, int mode) throws IOException {
		// Returns null before any FileConnection call is made on a phone without the API.
		if (!AppContext.hasFileAccess()) {
			return null;
		}
		FileHandle handle = new FileHandle();
		if (path != null) {
			handle.connection = (FileConnection) Connector.open("file://" + path, mode);
		}
		return handle;
	}	// End of open()


	/* Gets the extension of a file name
	 *
	 * @return String Extension with its dot, "." when there is none
	 */
	public static String getExtension(String name) {
		int pos = name.lastIndexOf('.');
		// A dot before the last '/' belongs to a folder: "/a.b/c" gives ".". No dot at all gives
		// -1, which also gives ".".
		if (pos <= name.lastIndexOf('/')) {
			return ".";
		}
		return name.substring(pos);
	}	// End of getExtension()


	/* Lists the folder: sub-folders end with '/' */
	public String[] list() throws IOException {
		// Needs a connection; on the handle opened with a null path, use listRoots().
		return toArray(connection.list());
	}	// End of list()


	/* Lists the file system roots ("root1/") */
	public String[] listRoots() {
		return toArray(FileSystemRegistry.listRoots());
	}	// End of listRoots()


	private static String[] toArray(Enumeration names) {
		Vector all = new Vector();
		// Copied out so the result has a size and can be indexed.
		while (names.hasMoreElements()) {
			all.addElement(names.nextElement());
		}
		String[] array = new String[all.size()];
		all.copyInto(array);
		return array;
	}	// End of toArray()


	public boolean exists() {
		return connection.exists();
	}

	public boolean isDirectory() {
		return connection.isDirectory();
	}

	public void create() throws IOException {
		connection.create();
	}

	public void delete() throws IOException {
		connection.delete();
	}

	public void rename(String newName) throws IOException {
		connection.rename(newName);
	}

	public void truncate(long size) throws IOException {
		connection.truncate(size);
	}

	public long fileSize() throws IOException {
		return connection.fileSize();
	}

	/* Size of the folder with its sub-folders */
	public long directorySize() throws IOException {
		// true counts the files in sub-folders as well.
		return connection.directorySize(true);
	}

	public long lastModified() {
		return connection.lastModified();
	}

	public boolean canRead() {
		return connection.canRead();
	}

	public boolean canWrite() {
		return connection.canWrite();
	}

	public boolean isHidden() {
		return connection.isHidden();
	}

	public InputStream openInputStream() throws IOException {
		return connection.openInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.openOutputStream();
	}

	public void close() throws IOException {
		// Does nothing for the handle that only lists roots.
		if (connection != null) {
			connection.close();
		}
	}

	public boolean isClosed() {
		// The root-listing handle counts as closed.
		return (connection == null) || !connection.isOpen();
	}

}	// End of class FileHandle
