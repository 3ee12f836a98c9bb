import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;

/**
 * Runs the MIDlet in MicroEmulator's headless phone, as the tests' host: sends it keys and
 * reads its screen.
 */
final class Phone {

	/** The default device's full screen. */
	static final int WIDTH = 176;

	static final int HEIGHT = 220;

	/** Starts the MIDlet and waits for the title at the end of the intro. */
	static void startToTitle() throws Exception {
		// With the system class loader, instanceof checks and static calls here reach the classes
		// the running MIDlet uses.
		Headless.main(new String[] { "--usesystemclassloader", "MainMIDlet" });
		final int title = colourOf("/t.png");
		waitUntil("the title", () -> pixel(WIDTH / 2, HEIGHT / 2) == title);
	}

	/** Starts the MIDlet, and a key on the title opens the first slide. */
	static void openFirstSlide() throws Exception {
		startToTitle();
		press('5');
		waitForSlide(0);
	}

	/**
	 * Waits until slide i of /p stands settled: its colour in a corner, its image in the centre,
	 * the buttons at the bottom.
	 */
	static void waitForSlide(int i) throws Exception {
		// The colour is the last field of the slide's line, in hex: "a.png,ff0000" gives 0xff0000.
		final int colour = Integer.parseInt(slide(i)[1], 16);
		final int image = imageColourOf(i);
		final int back = colourOf("/back.png");
		final int exit = colourOf("/exit.png");
		final int next = colourOf("/next.png");
		// All five points must match at once, so a frame mid-transition does not count as settled.
		waitUntil("slide " + i, () -> pixel(0, 0) == colour
				&& pixel(WIDTH / 2, HEIGHT / 2) == image
				&& pixel(0, HEIGHT - 1) == back
				&& pixel(WIDTH / 2, HEIGHT - 1) == exit
				&& pixel(WIDTH - 1, HEIGHT - 1) == next);
	}

	/** Waits until the centre shows slide i's image, as it does from the middle of its transition. */
	static void waitForImageOf(int i) throws Exception {
		final int image = imageColourOf(i);
		waitUntil("slide " + i + "'s image", () -> pixel(WIDTH / 2, HEIGHT / 2) == image);
	}

	/** Presses and releases a key as the host sends it. */
	static void press(int keyCode) {
		keys().keyPressed(keyCode);
		// The release follows at once; tests that must hold a key call keys() themselves.
		keys().keyReleased(keyCode);
	}

	/** The host's side of the keypad, to hold a key down and let it go apart. */
	static DisplayAccess keys() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The host's key code for a game action such as Canvas.RIGHT. */
	static int gameKey(int gameAction) {
		return ((Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess()
				.getCurrent()).getKeyCode(gameAction);
	}

	static void waitUntil(String what, BooleanSupplier condition)
			throws InterruptedException {
		// fail throws, so after 60 seconds the loop ends with a failed test.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what + " on the screen");
			}
			Thread.sleep(20);
		}
	}

	/** Line i of /p: the image path and the colour. */
	private static String[] slide(int i) {
		// /p is reopened on every call and read from its first line.
		Scanner lines = new Scanner(Phone.class.getResourceAsStream("/p"), "US-ASCII");
		for (int line = 0; line < i; line++) {
			lines.nextLine();
		}
		// Middle fields are skipped; a line with one field gives it as both path and colour.
		String[] fields = lines.nextLine().trim().split(",");
		return new String[] { fields[0], fields[fields.length - 1] };
	}

	/**
	 * -1 never equals a masked colour in 0..0xffffff, so no wait ends before the first paint.
	 */
	private static int pixel(int x, int y) {
		Image screen = ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
				.getDisplayImage();
		// No screen before the first paint.
		return screen == null ? -1 : rgb(screen, x, y);
	}

	/** The colour of slide i's image. */
	private static int imageColourOf(int i) throws IOException {
		return colourOf("/" + slide(i)[0]);
	}

	/** The colour at the centre of one of the MIDlet's images. */
	private static int colourOf(String png) throws IOException {
		Image image = Image.createImage(Phone.class.getResourceAsStream(png));
		// Only the centre pixel stands for the image.
		return rgb(image, image.getWidth() / 2, image.getHeight() / 2);
	}

	private static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Alpha is masked off so screen and image colours compare: 0xff336699 becomes 0x336699.
		return pixel[0] & 0xffffff;
	}
}
