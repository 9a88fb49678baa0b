/*
 * Checks that the browser starts on the roots list, here only root1.
 */
package unnamed;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void listsTheRootsAtStart() throws Exception {
		start(null);
		waitForRows("root1");
	}
}
