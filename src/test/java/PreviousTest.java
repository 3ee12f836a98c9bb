import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Left and the left soft key step back, from the first slide to the last. */
public class PreviousTest {

	@Test
	public void leftAndLeftSoftKeyGoBackAndWrap() throws Exception {
		Phone.openFirstSlide();
		// Left on the first slide wraps to the last, slide 2.
		Phone.press(Phone.gameKey(Canvas.LEFT));
		// Right in the second half of that slide is ignored, so the slide before stays cached.
		Phone.waitForImageOf(2);
		Phone.press(Phone.gameKey(Canvas.RIGHT));
		Phone.waitForSlide(2);
		// The left soft key steps back one slide, like left.
		Phone.press(FullCanvas.KEY_SOFTKEY1);
		Phone.waitForSlide(1);
	}
}
