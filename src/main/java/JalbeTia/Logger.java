/*
 * Appends lines to the file at path, opening and closing it on every call so nothing stays open
 * between lines; synchronized keeps the lines of one instance whole. Each line is the time, a tab,
 * the level, a tab, then the prefix and message. An I/O failure is rethrown unchecked to the
 * caller.
 */
package JalbeTia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log file of a connection (Logfile): each line a time, a prefix and a message; a line is
 * written when its level is at most the Verbosity.
 */
public class Logger {
	private final String path;
	private final int verbosity;

	public Logger(String path, int verbosity) {
		this.path = path;
		this.verbosity = verbosity;
	}

	public synchronized void log(int level, String prefix, String msg) {
		// Higher levels are more detailed: a level 3 line is dropped when Verbosity is 2.
		if (level > verbosity) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
			w.write(time + "\t" + level + "\t" + prefix + msg + System.lineSeparator());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A line at level 1 with the level name (such as "info") as its prefix. */
	public void log(String level, String msg) {
		log(1, "[" + level + "] ", msg);
	}
}
