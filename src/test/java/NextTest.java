import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: Right and the right soft key step through /p, from the last slide to the first. */
public class NextTest {

	@Test
	public void rightAndRightSoftKeyFollowTheListAndWrap() throws Exception {
		Phone.openFirstSlide();
		// The right soft key, let go in the pause after its slide, moves one slide only.
		Phone.keys().keyPressed(-7);
		Phone.waitForImageOf(1);
		Thread.sleep(500);
		Phone.keys().keyReleased(-7);
		Phone.waitForSlide(1);
		Thread.sleep(1000);
		Phone.waitForSlide(1);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(2);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(0);
	}
}
