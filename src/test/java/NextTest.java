import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Right and the right soft key step through /p, from the last slide to the first. */
public class NextTest {

	@Test
	public void rightAndRightSoftKeyFollowTheListAndWrap() throws Exception {
		Phone.openFirstSlide();
		// The right soft key, let go in the pause after its slide, moves one slide only.
		Phone.keys().keyPressed(FullCanvas.KEY_SOFTKEY2);
		// The key is held until slide 1's image shows mid-transition, then let go half a second
		// later.
		Phone.waitForImageOf(1);
		Thread.sleep(500);
		Phone.keys().keyReleased(FullCanvas.KEY_SOFTKEY2);
		Phone.waitForSlide(1);
		// A second later it is still slide 1, so the release did not step again.
		Thread.sleep(1000);
		Phone.waitForSlide(1);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(2);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		// Slide 2 is the last in /p, so right wraps to 0.
		Phone.waitForSlide(0);
	}
}
