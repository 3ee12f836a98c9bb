/*
 * Runs a full-screen image slideshow on a background thread that steps a state machine and paints
 * each frame synchronously at about 20 frames per second. The constructor starts the thread at
 * once. run() loads the logo, title and sound in state 0. paint() then shows a black screen, a
 * logo wipe and a title reveal in states 0 and 2, and run() reads the sine table, the slide list
 * and the images in state 1 before handling navigation in state 3. The key handlers only record
 * the last key, and run() consumes it on its next frame. Each slide change closes a rotating black
 * eight-band shutter, swaps the cached images while it is closed, reopens it, and then pauses
 * while the next neighbour image loads.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas class draws the objects; Image objects are drawn using the drawImage method
 */
public final class SlideshowCanvas extends FullCanvas implements Runnable {

	/**
	 * Application Entry Point.
	 */
	private static MainMIDlet midlet;

	/**
	 * Screen Width and Height.
	 */
	private static int screenWidth;

	private static int screenHeight;

	/**
	 * Frames Per Second.
	 */
	private static int fps = 20;

	/**
	 * 20 fps gives a 50 ms frame budget; the loop sleeps away whatever part of it a frame did not
	 * use.
	 */
	private static int frameDelay = 1000 / fps;

	private static long frameStartTime;

	private static long frameElapsed;

	/**
	 * Time the backlight was last switched on; the loop switches it on again every 4 seconds.
	 */
	private static long lastLightTime;

	/**
	 * Application State.
	 */
	private static int state = 0;

	private static Graphics graphics;

	/**
	 * Written by the key handlers on the UI thread and cleared only by run(), so a key stays
	 * pending until a frame acts on it or a settling pause drops it.
	 */
	private static int gameAction = 0;

	private static int keyCode = 0;

	/**
	 * Reset to 0 once the first assets load, so the frame windows of the logo and title stages in
	 * paint() count from that point.
	 */
	private static int frameCounter = 0;

	private static boolean ready = false;

	private static boolean running = true;

	private static Thread thread;

	private static int lineIndex;

	private static int clipStep;

	private static boolean dirty = false;

	private static int soundId;

	/**
	 * Set at a transition's midpoint and consumed at the start of the next state-3 frame, which
	 * plays the sound.
	 */
	private static boolean soundPending = false;

	/**
	 * Three-image cache: the shown slide and its neighbours in each direction, wrapping at the
	 * ends, so a transition only moves references at its midpoint.
	 */
	private static Image currentImage;

	private static Image nextImage;

	private static Image prevImage;

	private static Image backImage;

	private static Image nextButtonImage;

	private static Image exitImage;

	/**
	 * True from the end of a transition until the neighbour image has been reloaded and the 1.5 s
	 * pause has passed; navigation is blocked meanwhile.
	 */
	private static boolean settling;

	private static Image logoImage;

	private static int slideDirection = 0;

	/**
	 * True from the end of loading until the opening transition reaches its midpoint; while it is
	 * set the title is shown and navigation keys are ignored.
	 */
	private static boolean loaded;

	/**
	 * Number of central line pairs of the logo wipe that are no longer drawn; grows every logo
	 * frame.
	 */
	private static int logoOffset = 0;

	private static long lastTransitionTime;

	private static int currentIndex = 0;

	/**
	 * Entries read from /p; it indexes slidePaths and slideColors, which both hold 15 entries.
	 */
	private static int slideCount;

	private static StringBuffer[] slidePaths = new StringBuffer[15];

	private static boolean sliding;

	/**
	 * +1 while the shutter closes and -1 while it opens; it is multiplied by offsetStep each
	 * frame.
	 */
	private static int slideStep = 1;

	/**
	 * Sixteen x,y pairs: points 0-7 form the fixed outer ring, and points 8-15 start as a copy of
	 * it and are pulled inward and rotated into transformedPoints on every sliding frame.
	 */
	private static int[] polyPoints = new int[32];

	private static int[] transformedPoints = new int[polyPoints.length];

	/**
	 * Entries of vertex count, color and point indices: 4 for a filled quad,
	 * 2 for a line.
	 */
	private static int[] polygonTable = { 4, 0xff000000, 0, 1, 10, 9, 4,
			0xff000000, 1, 2, 11, 10, 4, 0xff000000, 2, 3, 12, 11, 4,
			0xff000000, 3, 4, 13, 12, 4, 0xff000000, 4, 5, 14, 13, 4,
			0xff000000, 5, 6, 15, 14, 4, 0xff000000, 6, 7, 8, 15, 4,
			0xff000000, 7, 0, 9, 8, 2, 0xffbababa, 1, 10, 2, 0xffbababa, 2, 11,
			2, 0xffbababa, 3, 12, 2, 0xffbababa, 4, 13, 2, 0xffbababa, 5, 14, 2,
			0xffbababa, 6, 15, 2, 0xffbababa, 7, 8, 2, 0xffbababa, 0, 9, 2,
			0xffbababa, 8, 9, 2, 0xffbababa, 9, 10, 2, 0xffbababa, 10, 11, 2,
			0xffbababa, 11, 12, 2, 0xffbababa, 12, 13, 2, 0xffbababa, 13, 14, 2,
			0xffbababa, 14, 15, 2, 0xffbababa, 15, 8 };

	/**
	 * Triangle scratch buffers for fillPolygon; only their first three entries are used.
	 */
	private static int[] polyX = new int[20];

	private static int[] polyY = new int[20];

	private static boolean assetsLoaded;

	/**
	 * Transition progress from 0 to slideLimit, as the percentage of its distance that the inner
	 * ring has moved toward the centre.
	 */
	private static int slideOffset = 0;

	private static int offsetStep = 18;

	/**
	 * The rotation is slideOffset * 20 / 100 degrees, so at the limit of 90 the inner ring is
	 * turned 18 degrees.
	 */
	private static int angleScale = 20;

	private static int slideLimit = 90;

	private static Image titleImage;

	/**
	 * 129 big-endian 32-bit entries from /sintab.bin, spanning 0 to 90 degrees in steps of 90/128.
	 */
	private static int[] sineTable = new int[129];

	private static int[] slideColors = new int[15];

	/**
	 * Screen size is read before the thread starts because every frame uses it; the thread runs
	 * from here, before startApp() makes the canvas current.
	 */
	public SlideshowCanvas(MainMIDlet midletApp) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		midlet = midletApp;
		state = 0;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Main Game Loop Thread that manages operation
	 */
	public final void run() {
		while (running) {
			try {
				frameStartTime = System.currentTimeMillis();
				frameCounter++;

				// LOGIC
				switch (state) {
				// Runs on each state-0 frame but loads only once; paint() moves to state 2 after
				// it sees assetsLoaded.
				case 0:
					// GENERAL ASSETS
					if (!assetsLoaded) {
						try {
							logoImage = Image.createImage("/lb.png");
							titleImage = Image.createImage("/t.png");
						} catch (IOException e) {
						}
						frameCounter = 0;
						// One slot is enough for the single transition sound, which SoundManager
						// opens as /cam.amr.
						SoundManager.init(1);
						soundId = SoundManager.openSound("cam", (byte) 0, 1,
								10, false);
						SoundManager.enabled = true;
						SoundManager.setVolume(soundId, 70);

						assetsLoaded = true;
					}
					break;
				// Entered from paint() after the title reveal; it runs once and always ends in
				// state 3.
				case 1:
					// LOAD ROTATION TABLE
					int val = 0;
					// Bytes fill a word from the top: the first byte of each group of four lands
					// in bits 24-31 and the fourth in bits 0-7.
					byte shift = 24;
					int counter = 0;
					InputStream stream = null;
					int b = 0;
					try {
						stream = this
								.getClass().getResourceAsStream("/sintab.bin");
						while ((b = stream.read()) != -1) {
							val |= ((b & 0xFF) << shift);

							// MOVE TO DIFFERENT WORD
							// IF NECESSARY
							if (shift == 0) {
								sineTable[counter++] = val;
								val = 0;
								// Set to 32 so that the decrement below restarts the next word at
								// 24.
								shift = 32;
							}

							shift -= 8;
						}

						stream.close();
					} catch (IOException e) {
					}

					// LOAD DATA AND TRANSLATE IT
					shift = 0;
					counter = 0;
					int colorCounter = 0;
					StringBuffer sb = new StringBuffer(0);
					// Each line of /p is read as path,...,hexColor: the first field goes after the
					// leading slash, middle fields are dropped, and the text after the last comma
					// becomes the colour. For example, a.png,x,FF0000 gives /a.png and 0xFF0000.
					slidePaths[0] = new StringBuffer(0);
					slidePaths[0].append('/');

					try {
						stream = this
								.getClass().getResourceAsStream(
										"/p");

						while (shift != -1) {
							// read() is narrowed to a byte, so end of stream reaches the switch as
							// -1.
							char bChar = (char) (b = (byte) stream.read());

							// EACH LINE HOLDS A PATH AND A HEX COLOR
							switch (b) {
							// Finishes a last line that has no trailing newline.
							case -1:
								slideColors[counter] = Integer.parseInt(sb
										.toString(), 16);
								shift = -1;
								break;
							case ',':
								switch (shift) {
								case 0:
									slidePaths[counter].append(sb);
									break;
								case 1:
								case 2:
									break;
								case 3:
									break;
								}
								sb.setLength(0);
								shift++;
								break;
							// Carriage returns and spaces are skipped, so CRLF line ends and
							// padded fields parse.
							case '\r':
							case ' ':
								break;
							// A newline closes the current entry and opens the next one with its
							// leading slash.
							case '\n':
								slideColors[counter] = Integer.parseInt(sb
										.toString(), 16);
								shift = 0;
								sb.setLength(0);
								counter++;
								colorCounter++;
								slidePaths[counter] = new StringBuffer(0);
								slidePaths[counter].append('/');
								break;

							default:
								sb.append(bChar);
							}
						}
						stream.close();
					} catch (Exception e) {
					}

					// The count is newlines plus one, so three lines without a trailing newline
					// give 3 slides.
					slideCount = colorCounter + 1;

					// LOAD SLIDES
					try {
						// Preloads slide 0 as current, slide 1 as the forward neighbour and the
						// last slide as the backward neighbour.
						if (currentImage == null) {
							currentImage = Image
									.createImage(slidePaths[currentIndex]
											.toString());
						}
					} catch (Exception e) {
					}

					try {
						if (nextImage == null) {
							nextImage = Image
									.createImage(slidePaths[currentIndex + 1]
											.toString());
						}
					} catch (Exception e) {
					}

					try {
						if (prevImage == null) {
							prevImage = Image
									.createImage(slidePaths[slideCount - 1]
											.toString());
						}
					} catch (Exception e) {
					}

					try {
						if (nextButtonImage == null) {
							nextButtonImage = Image.createImage("/next.png");
						}
					} catch (Exception e) {
					}

					try {
						if (backImage == null) {
							backImage = Image.createImage("/back.png");
						}
					} catch (Exception e) {
					}

					try {
						if (exitImage == null) {
							exitImage = Image.createImage("/exit.png");
						}
					} catch (Exception e) {
					}

					initLayout();

					// The title stays on screen until the first key starts the opening transition.
					loaded = true;
					state = 3;
					break;
				case 3:
					// PLAY SOUND
					if (soundPending) {
						SoundManager.playSound(soundId);
						soundPending = false;
					}

					// Before the opening transition, any key code starts it; the opening branch
					// below only drops the title and leaves the index unchanged.
					if (loaded) {
						if (keyCode != 0) {
							sliding = true;
						}
					}

					// Navigation is ignored during a slide and the settling pause after it; the right
					// and left soft keys act as Right and Left.
					if ((gameAction == RIGHT || keyCode == KEY_SOFTKEY2) && !loaded
							&& !sliding && !settling) {
						gameAction = 0;
						keyCode = 0;
						slideDirection = 1;
						sliding = true;
					}

					if ((gameAction == LEFT || keyCode == KEY_SOFTKEY1) && !loaded
							&& !sliding && !settling) {
						gameAction = 0;
						keyCode = 0;
						slideDirection = -1;
						sliding = true;
					}

					// Runs on the first frame after the shutter fully opens. Time spent loading
					// counts toward the 1.5 s pause, and the sleep blocks this thread, so no
					// frames are painted until it ends.
					if (settling) {

						lastTransitionTime = System.currentTimeMillis();

						// CACHE FORWARD IMAGE
						if (slideDirection == 1) {
							try {
								nextImage = null;
								System.gc();
								nextImage = Image
										.createImage(slidePaths[(currentIndex + 1)
												% slideCount].toString());
							} catch (Exception e) {
							}
						}

						// CACHE BACK IMAGE
						if (slideDirection == -1) {
							try {
								prevImage = null;
								System.gc();
								// Moving back from slide 0 makes the last slide the backward
								// neighbour.
								if (currentIndex - 1 >= 0) {
									prevImage = Image
											.createImage(slidePaths[currentIndex - 1]
													.toString());
								} else {
									prevImage = Image
											.createImage(slidePaths[slideCount - 1]
													.toString());
								}
							} catch (Exception e) {
							}
						}

						long delay = System.currentTimeMillis() - lastTransitionTime;
						if (delay < 1500) {
							Thread.sleep(1500 - delay);
						}
						// Keys pressed or released during the slide and this pause are dropped.
						gameAction = 0;
						keyCode = 0;
						settling = false;
					}

					// Each frame moves the offset 18 toward the limit: 18, 36, 54, 72, 90, then
					// 108, which passes 90, is clamped and reverses the motion. The way back ends
					// at -18, which is clamped to 0.
					if (sliding) {

						slideOffset += slideStep * offsetStep;

						if (slideStep == 1) {
							if (slideOffset > slideLimit) {
								// Midpoint: the shutter is at its most closed, so the image swap
								// below happens while the screen is covered.
								soundPending = true;

								// FINISH OPENING ANIMATION
								if (loaded) {
									titleImage = null;
									System.gc();
									loaded = false;

									slideOffset = slideLimit;
									slideStep = -1;
								} else {
									slideOffset = slideLimit;
									slideStep = -1;

									// Index 0 moving back gives -1, which wraps to count-1; index
									// count-1 moving forward gives count, and the modulo turns it
									// into 0.
									currentIndex += slideDirection;

									// ADJUST INDEX
									if (currentIndex < 0) {
										currentIndex = slideCount - 1;
									}

									currentIndex = currentIndex % slideCount;

									// Forward: current becomes prev and the cached next becomes
									// current; backward does the mirror image. The vacated
									// neighbour is refilled during settling.
									if (slideDirection == 1) {
										// SHIFT CACHED
										// FORWARD IMAGE
										// TO CURRENT
										// IMAGE
										prevImage = null;
										System.gc();
										prevImage = currentImage;

										currentImage = null;
										System.gc();
										currentImage = nextImage;

									} else {
										nextImage = null;
										System.gc();
										nextImage = currentImage;

										currentImage = null;
										System.gc();
										currentImage = prevImage;
									}
								}

							}
						} else {
							if (slideOffset < 0) {
								slideOffset = 0;
								slideStep = 1;
								sliding = false;
								settling = true;
							}
						}
					}

					break;
				}

				// PAINTING
				repaint(0, 0, screenWidth, screenHeight);
				serviceRepaints();

				// SCREEN LAMP
				if (System.currentTimeMillis() - lastLightTime > 4000) {
					DeviceControl.setLights(0, 100);
					lastLightTime = System.currentTimeMillis();
				}

				// TEMPORAL DELAY
				frameElapsed = System.currentTimeMillis() - frameStartTime;
				if (frameElapsed < frameDelay) {
					Thread.sleep(frameDelay - frameElapsed);
				}

			} catch (InterruptedException e) {
			}
		}

		// Reached only after keyReleased sees the # key and clears running; the loop then ends and
		// the MIDlet destroys itself.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	public final void paint(Graphics g) {
		// Kept in a field so that drawTitle() can draw with the same Graphics.
		graphics = g;
		switch (state) {
		// LOADING
		case 0:
			graphics.setColor(0xff000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// Moves to the logo stage only after run() has loaded the first assets.
			if (assetsLoaded) {
				state = 2;
			}
			break;

		// LOGO
		case 2:
			if (frameCounter > 0 && frameCounter <= 50) {
				graphics.setColor(0x00000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				// DRAW LOGO
				if (logoImage != null) {
					graphics.drawImage(logoImage, screenWidth / 2
							- logoImage.getWidth() / 2, screenHeight / 2
							- logoImage.getHeight() / 2, Graphics.TOP
							| Graphics.LEFT);

					// DRAW WIPE
					int ly = ((screenHeight / 2) - (logoImage.getHeight() / 2))
							- 1;
					int ys = ((screenHeight / 2) + (logoImage.getHeight() / 2))
							+ 1;

					lineIndex = 0;

					while (lineIndex < ((ys - ly) / 2) - logoOffset) {
						graphics.drawLine(0, ly + (lineIndex << 1), screenWidth,
								ly + (lineIndex << 1));
						graphics.drawLine(0, ys - (lineIndex << 1) - 1,
								screenWidth, ys - (lineIndex << 1) - 1);
						lineIndex++;
					}

					logoOffset += (logoImage.getHeight() / 45) + 1;
				}
			}

			// Frames 51-61 reveal the title from left to right in eighths of the width; on a
			// 176-pixel screen each step adds 22 pixels, and the full width is reached at step 8.
			if (frameCounter > 50 && frameCounter <= 61) {
				clipStep = (frameCounter - 51);
				graphics.setClip(0, 0, (clipStep) * (screenWidth / 8),
						screenHeight);
				drawTitle();
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}

			// The title is drawn once more so that it stays on screen while state 1 loads the
			// slides.
			if (frameCounter > 61) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawTitle();
				logoImage = null;
				System.gc();
				state = 1;
			}
			break;
		// SLIDESHOW
		case 3:
			if (loaded) {
				graphics.setColor(0x00000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				drawTitle();
			} else {
				graphics.setColor(slideColors[currentIndex]);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(currentImage,
						(screenWidth / 2) - (currentImage.getWidth() / 2),
						(screenHeight / 2) - (currentImage.getHeight() / 2),
						Graphics.LEFT | Graphics.TOP);

				// The buttons appear only while no transition or pause is running.
				if (!settling && !sliding) {
					lastTransitionTime = System.currentTimeMillis();
					graphics.drawImage(backImage, 0, screenHeight
							- backImage.getHeight(), Graphics.LEFT
							| Graphics.TOP);
					graphics.drawImage(
							nextButtonImage,
							screenWidth - nextButtonImage.getWidth(),
							screenHeight - nextButtonImage.getHeight(),
							Graphics.LEFT | Graphics.TOP);
					graphics.drawImage(exitImage, (screenWidth / 2)
							- (exitImage.getWidth() / 2), screenHeight
							- exitImage.getHeight(), Graphics.TOP
							| Graphics.LEFT);
				}

			}

			// POLYGON SLIDE 3D
			if (sliding) {
				// At offset 90 the angle is 18 degrees; s is its sine, and c, read at 108 degrees,
				// is its cosine, both in 16.16.
				int s = sineLookup(slideOffset * angleScale / 100);
				int c = sineLookup((slideOffset * angleScale / 100) + 90);

				for (int counter = 0; counter < polyPoints.length / 2; counter++) {
					// Points 0-7, the outer ring, stay in place.
					if (counter < 8) {
						transformedPoints[counter * 2] = polyPoints[counter * 2];
						transformedPoints[(counter * 2) + 1] = polyPoints[(counter * 2) + 1];
					} else {
						// Switches to centre-relative coordinates with y pointing up for the
						// rotation.
						int unrotatedX = polyPoints[counter * 2]
								- (screenWidth / 2);
						int unrotatedY = (screenHeight / 2)
								- polyPoints[(counter * 2) + 1];

						int inverseX = -unrotatedX;
						int inverseY = -unrotatedY;

						// PRE-TRANSLATE
						unrotatedX = unrotatedX
								+ (inverseX * slideOffset / 100);
						unrotatedY = unrotatedY
								+ (inverseY * slideOffset / 100);

						// >>16 removes the 16.16 scale from the products of c and s.
						int rotatedX = (unrotatedX * c + unrotatedY
								* s) >> 16;
						int rotatedY = (-unrotatedX * s + unrotatedY
								* c) >> 16;

						transformedPoints[counter * 2] = rotatedX
								+ (screenWidth / 2);
						transformedPoints[(counter * 2) + 1] = (screenHeight / 2)
								- rotatedY;
					}
				}

				int tableIndex = 0;

				// THE TABLE IS WALKED UNTIL AN INDEX RUNS PAST ITS END
				try {
					while (true) {
						int polyVertexCount = polygonTable[tableIndex];
						int polyColor = polygonTable[tableIndex + 1];

						if (polyVertexCount == 2) {
							graphics.setColor(polyColor);
							graphics.drawLine(
									transformedPoints[polygonTable[tableIndex + 2] << 1],
									transformedPoints[(polygonTable[tableIndex + 2] << 1) + 1],
									transformedPoints[polygonTable[tableIndex + 3] << 1],
									transformedPoints[(polygonTable[tableIndex + 3] << 1) + 1]);
						} else {
							// Quads are split into triangles (v0,v1,v3) and (v1,v3,v2) and filled
							// opaque black; the table's colour is not used for them. Their shared
							// v1-v3 edge is then drawn in black.
							DirectGraphics directGraphics = DirectUtils
									.getDirectGraphics(graphics);

							// RENDER QUADS TOGETHER
							int firstVertex = tableIndex + 2;
							polyX[0] = transformedPoints[polygonTable[firstVertex] << 1];
							polyY[0] = transformedPoints[(polygonTable[firstVertex] << 1) + 1];
							polyX[1] = transformedPoints[polygonTable[firstVertex + 1] << 1];
							polyY[1] = transformedPoints[(polygonTable[firstVertex + 1] << 1) + 1];
							polyX[2] = transformedPoints[polygonTable[firstVertex + 3] << 1];
							polyY[2] = transformedPoints[(polygonTable[firstVertex + 3] << 1) + 1];

							directGraphics.fillPolygon(polyX, 0, polyY, 0, 3,
									0xff000000);

							polyX[0] = transformedPoints[polygonTable[firstVertex + 1] << 1];
							polyY[0] = transformedPoints[(polygonTable[firstVertex + 1] << 1) + 1];
							polyX[1] = transformedPoints[polygonTable[firstVertex + 3] << 1];
							polyY[1] = transformedPoints[(polygonTable[firstVertex + 3] << 1) + 1];
							polyX[2] = transformedPoints[polygonTable[firstVertex + 2] << 1];
							polyY[2] = transformedPoints[(polygonTable[firstVertex + 2] << 1) + 1];

							directGraphics.fillPolygon(polyX, 0, polyY, 0, 3,
									0xff000000);

							graphics.setColor(0x00000000);
							graphics.drawLine(
									transformedPoints[polygonTable[firstVertex + 1] << 1],
									transformedPoints[(polygonTable[firstVertex + 1] << 1) + 1],
									transformedPoints[polygonTable[firstVertex + 3] << 1],
									transformedPoints[(polygonTable[firstVertex + 3] << 1) + 1]);
						}

						tableIndex += polyVertexCount + 2;
					}

				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}

			break;
		}

	}

	/**
	 * Computes the screen corners and the surrounding diamond points used by
	 * the slide transition.
	 */
	private static void initLayout() {
		// GENERATE THE RADIUS (INTEGER SQUARE ROOT OF THE HALF DIAGONAL)
		int dx = screenWidth / 2;
		int dy = screenHeight / 2;
		// radius becomes floor(sqrt(dx²+dy²)), the half-diagonal, by the bit-by-bit method. Each
		// pass keeps bit shift = 2^nshift when d still holds 2·radius·shift + shift², which b
		// computes as (2·radius + shift) << nshift. A 176×208 screen gives d = 18560 and radius
		// 136.
		long d = dx * dx + dy * dy;
		int radius = 0;
		int shift = 0x00008000;
		int nshift = 15;

		do {
			int b = ((radius << 1) + shift) << nshift;

			if (d >= b) {
				radius += shift;
				d -= b;
			}

			nshift--;
		} while ((shift >>= 1) != 0);

		// Outer ring order: top-left corner, top, top-right corner, right, bottom-right corner,
		// bottom, bottom-left corner, left. The side points lie radius from the centre, at or
		// beyond the screen edge.
		polyPoints[0] = 0;
		polyPoints[1] = 0;
		polyPoints[2] = (screenWidth / 2) - 1;
		polyPoints[3] = ((screenHeight / 2) - 1) - radius;
		polyPoints[4] = screenWidth - 1;
		polyPoints[5] = 0;
		polyPoints[6] = ((screenWidth / 2) - 1) + radius;
		polyPoints[7] = (screenHeight / 2) - 1;
		polyPoints[8] = screenWidth - 1;
		polyPoints[9] = screenHeight - 1;
		polyPoints[10] = (screenWidth / 2) - 1;
		polyPoints[11] = ((screenHeight / 2) - 1) + radius;
		polyPoints[12] = 0;
		polyPoints[13] = screenHeight - 1;
		polyPoints[14] = ((screenWidth / 2) - 1) - radius;
		polyPoints[15] = (screenHeight / 2) - 1;

		// Copies the outer ring into points 8-15 as the starting inner ring.
		for (int counter = 0; counter < polyPoints.length / 2; counter++) {
			polyPoints[counter + polyPoints.length / 2] = polyPoints[counter];
		}
	}

	private static void drawTitle() {
		// Used both by the clipped reveal in the logo stage and while the title is shown before
		// the first key.
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(titleImage, (screenWidth / 2)
				- (titleImage.getWidth() / 2), (screenHeight / 2)
				- (titleImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Returns the 16.16 fixed point sine of an angle given in degrees.
	 */
	private static int sineLookup(int angle) {
		int scale = 1;

		// Java's remainder keeps the sign, so this reduces non-negative angles to 0-359; the
		// callers here pass 0 to 108.
		int fixedAngle = angle - (angle / 360) * 360;

		// Folds the angle into 0-90 by symmetry, negating in the lower half; 108 becomes 72 and is
		// read at index 72 * 128 / 90 = 102.
		if (fixedAngle > 270) {
			scale = -1;
			fixedAngle = 360 - fixedAngle;
		} else if (fixedAngle > 180) {
			scale = -1;
			fixedAngle = fixedAngle - 180;
		} else if (fixedAngle > 90) {
			fixedAngle = 180 - fixedAngle;
		}

		return scale * sineTable[(fixedAngle << 7) / 90];
	}

	/**
	 * The frame loop is not paused while the canvas is hidden.
	 */
	protected final void hideNotify() {
	}

	/**
	 * This method is called when the Canvas is shown.
	 *
	 * @see #hideNotify()
	 */
	protected final void showNotify() {
	}

	/**
	 * Only stores the key; run() acts on it on its next frame.
	 */
	public final void keyPressed(int key) {
		keyCode = key;
		gameAction = getGameAction(key);
	}

	/**
	 * A release also stores its key, so a release alone can satisfy the soft-key checks or the
	 * opening trigger; releasing # ends the frame loop.
	 */
	public final void keyReleased(int key) {
		if (key == KEY_POUND) {
			running = false;
		}

		keyCode = key;
	}

	public final void keyRepeated(int key) {
		keyCode = key;
	}
}
