package net.telriria.skeleton.common;

public class Settings {
	/**
	 * Off by default, and debug messages depend on it.
	 */
	public static final boolean DEBUG_ENABLED = false;			// enable debug messages
}
