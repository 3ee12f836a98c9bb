import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Releasing # ends the MIDlet and the phone goes back to its launcher. */
public class ExitTest {

	@Test
	public void poundEndsTheMidlet() throws Exception {
		Phone.startToTitle();
		// The system class loader makes this the same MainMIDlet class that the phone runs.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet);
		Phone.press('#');
		// The MIDlet ends only after the key is handled, so this polls instead of asserting once.
		Phone.waitUntil("launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet));
	}
}
