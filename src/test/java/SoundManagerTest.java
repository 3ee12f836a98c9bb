import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Where the phone has no AMR player, the shutter is declined without a fault. */
public class SoundManagerTest {

	@Test
	public void shutterThatCannotOpenIsDeclinedQuietly() throws Exception {
		// SlideshowCanvas has initialised and enabled the sound manager by the title.
		Phone.startToTitle();
		// -1 is the id of a sound that could not open.
		int id = SoundManager.openSound("cam", (byte) 0, 1, 10, false);
		assertEquals(-1, id);
		// playSound refuses the -1 id without throwing.
		assertFalse(SoundManager.playSound(id));
	}
}
