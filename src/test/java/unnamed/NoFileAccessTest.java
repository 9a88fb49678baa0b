package unnamed;

import org.junit.Test;

// In a JVM of its own: the file API stays registered once a start has it
public class NoFileAccessTest extends PhoneTest {

	@Test
	public void saysSoWhereThePhoneHasNoFileAccess() throws Exception {
		// Must be set before start, since start reads it.
		fileApi = false;
		start(null);
		expectMessage(Strings.get(83) + Strings.get(441));
	}
}
