import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: Right and the right soft key step through /p, from the last slide to the first. */
public class NextTest {

	@Test
	public void rightAndRightSoftKeyFollowTheListAndWrap() throws Exception {
		Phone.openFirstSlide();
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(1);
		Phone.press(-7);
		Phone.waitForSlide(2);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(0);
	}
}
