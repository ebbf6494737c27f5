/*
 * Sends debug and error lines to standard error, each with a fixed prefix. Every Log made by
 * instance carries its own debug switch, which is checked before any text is built.
 */
package net.normelio.douwevos.justflat.logging;

/**
 * Writes to standard error, so a caller's standard output stays its own. Debug lines are written
 * only when debug is enabled; errors always.
 */
public class Log {

	private final boolean debugEnabled;

	private Log(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public static Log instance(boolean debugEnabled) {
		return new Log(debugEnabled);
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void debug(String message) {
		if (debugEnabled) {
			System.err.println("DEBUG " + message);
		}
	}

	/**
	 * Each {} in format takes the next argument; the text is only built when debug is enabled.
	 */
	public void debug(String format, Object... args) {
		if (!debugEnabled) {
			return;
		}
		StringBuilder buf = new StringBuilder();
		int start = 0;
		int argIndex = 0;
		int mark = format.indexOf("{}");
		// Each {} is filled in turn until args run out: debug("a {} b {}", 1) gives "a 1 b {}",
		// and extra args are ignored.
		while(mark >= 0 && argIndex < args.length) {
			buf.append(format, start, mark).append(args[argIndex++]);
			start = mark + 2;
			mark = format.indexOf("{}", start);
		}
		debug(buf.append(format.substring(start)).toString());
	}

	public void error(String message) {
		System.err.println("ERROR " + message);
	}

}
