import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class below defines the midlet's methods
 * startApp(), pauseApp(), and destroyApp(). The MIDlet class it extends provides
 * methods for the application management software to control the MIDlet. The
 * application management software invokes methods of the MIDlet to create, pause,
 * resume, and destroy the MIDlet.
 */
public class MainMIDlet extends MIDlet {

	private static SlideshowCanvas canvas;

	private static Display display;

	/**
	 * The canvas is built here, before startApp, so its loader thread is already running when the
	 * display is first requested.
	 */
	public MainMIDlet() {
		canvas = new SlideshowCanvas(this);

	}

	/**
	 * This method will be called first by the application management software.
	 */
	public void startApp() {
		// Display is fetched on every start; setting the same canvas again on resume is harmless.
		display = Display.getDisplay(this);

		display.setCurrent(canvas);

	}

	/**
	 * This method is used to place MIDlet in the paused state.
	 * 
	 * @see startApp().
	 */
	public void pauseApp() {

	}

	/**
	 * Called when the MIDlet is destroyed; nothing to release.
	 */
	public void destroyApp(boolean unconditional) {

	}
}
