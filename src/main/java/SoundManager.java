import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

	public static boolean enabled = false;

	// Used to keep the currently playing sound ID
	private static int currentSound = -1;

	// Used to track the number of sound slots
	private static int slotCount = -1;

	// Used to store the sound references
	private static Player[] players = null;

	// Used to store flags regarding the loaded sounds
	private static byte[] flags = null;

	// Used to store the loop count
	private static byte[] loopCounts = null;

	// Used to store player state
	private static byte[] states = null;

	/**
	 * Initializes the sound manager class for use. This allocates internal data
	 * buffers for soundCount sounds.
	 * <p>
	 * This method must be the first method called on this class.
	 *
	 * @param soundCount
	 *            Number of sounds to load.
	 */
	public static void init(int soundCount) {
		// Only the first call allocates.
		if (slotCount == -1) {
			// Set the slot count
			slotCount = soundCount;

			// Create the array to hold the sound objects
			players = new Player[slotCount];

			// Create the array to hold the flags
			flags = new byte[slotCount];

			// Create the loopCount
			loopCounts = new byte[slotCount];

			// Create the player state
			states = new byte[slotCount];
		}
	}

	/**
	 * Opens a new sound for playback.
	 *
	 * @param soundName
	 *            Name of sound without the extension.
	 * @return the sound ID, or -1 if it could not be loaded.
	 */
	public static int openSound(String soundName, byte soundType,
			int priority, int argument, boolean justCheckExistence) {
		int handleID = loadPlayer(soundName);

		if (handleID != -1) {
			// Plays once per start; flags 10 has bit 0x40 clear, so this sound is not urgent.
			loopCounts[handleID] = 1;
			flags[handleID] = 10;
		}

		return handleID;
	}

	private static int loadPlayer(String soundName) {
		String fileName = "/" + soundName + ".amr";

		int slot = findFreeSlot();

		if (slot != -1) {
			// Loading needs a free slot; once every slot holds a player every later load
			// returns -1.
			if (players[slot] == null) {
				Player p = null;
				InputStream i = null;
				try {
					// Resolved from String's class, so the name must be an absolute path beginning
					// with a slash.
					i = fileName.getClass().getResourceAsStream(
							fileName);

					p = Manager.createPlayer(i, "audio/amr");
					p.realize();
					p.prefetch();
					// The stream is closed only after prefetch, when the player has read its data.
					i.close();

					players[slot] = p;
					// 3 marks a prefetched player
					states[slot] = 3;
				} catch (Exception e) {
					slot = -1;
					// A failed load releases the player and the stream it opened.
					if (p != null) {
						p.close();
					}
					try {
						if (i != null) {
							i.close();
						}
					} catch (Exception closeError) {
					}
				}
			}
		}
		return slot;
	}

	public static boolean playSound(int id) {
		if (enabled) {
			// An id of -1 from a failed load is rejected here.
			if (id >= 0 && players[id] != null) {
				if (states[id] == 0) {
					return startPlayer(id);
				} else if (states[id] == 3) {
					return startPlayer(id);
				}
			}
		}
		
		return false;
	}

	private static boolean startPlayer(int id) {
		Player player = players[id];

		Player activePlayer = null;

		int activeFlags = 0;

		// Check the active sound
		if (currentSound != -1) {
			activePlayer = players[currentSound];

			activeFlags = flags[currentSound];
		} else {
			activePlayer = player;

			activeFlags = flags[id];
		}

		// Get the flags for the SoundID
		int soundFlags = flags[id];

		boolean urgent = (soundFlags & 0x40) != 0;
		// Priority is only the 0x40 bit, so just two levels exist.
		int soundPriority = soundFlags & 0x40;
		int activePriority = activeFlags & 0x40;

		// Check to see if a sound is playing
		boolean audioPlaying = activePlayer.getState() == Player.STARTED;

		// keep a playing sound of higher or equal standing
		if (audioPlaying
				&& (id != currentSound && soundPriority < activePriority || !urgent
						&& (id == currentSound || soundPriority == activePriority))) {
			return false;
		}

		// if a sound is playing, stop it
		if (audioPlaying) {
			try {
				activePlayer.stop();
			} catch (Exception e) {
			}
		}

		try {
			// reset play position to 0
			player.setMediaTime(0);
			player.setLoopCount(loopCounts[id]);
			player.start();

			// keep ID of player for next call
			currentSound = id;

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void setVolume(int id, int vol) {
		if (id >= 0 && players[id] != null) {
			Player player = players[id];
			try {
				VolumeControl volume = (VolumeControl) player
						.getControl("VolumeControl");

				if (volume != null) {
					volume.setLevel(vol);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Finds an empty slot in the sound manager.
	 *
	 * @return -1 if no slot is available, otherwise the ID of the free slot.
	 */
	private static int findFreeSlot() {
		for (int i = 0; i < slotCount; i++) {
			if (players[i] == null) {
				return i;
			}
		}

		return -1;
	}
}
