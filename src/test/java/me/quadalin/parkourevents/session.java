package me.quadalin.parkourevents;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Path;

import server.console;

/**
 * Runs the stand-in server's console in a folder with the given lines and returns what it printed.
 */
final class session {
	static final String[] ALL = {};

	/** alice (an admin), bob and carol online; the course "track" is the box 10 60 10 to 30 70 30. */
	static final String[] COURSE = { "join alice parkourevents.*", "join bob", "join carol",
			"select alice 10 60 10 30 70 30", "cmd alice pe create track",
			"move alice 12.5 64 12.5 15 90", "cmd alice pe setstart track",
			"move alice 25 64 25", "cmd alice pe setend track", "cmd alice pe setprice track 50", "move alice 0 64 0" };

	static String run(Path folder, String[] standIns, String... lines) throws Exception {
		return run(folder, new BufferedReader(new StringReader(String.join("\n", lines))), standIns);
	}

	static String run(Path folder, BufferedReader in, String... standIns) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		console.run(in, new PrintStream(out, true, "UTF-8"), folder.toFile(), standIns);
		return out.toString("UTF-8");
	}

	/** Fails unless each part stands in out after the one before it. */
	static void inOrder(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			int found = out.indexOf(part, at);
			if (found < 0) { throw new AssertionError("no \"" + part + "\" after position " + at + " in:\n" + out); }
			at = found + part.length();
		}
	}

	/** The first lines, then the more. */
	static String[] with(String[] first, String... more) {
		String[] all = new String[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	/** The course set up, then the lines. */
	static String onCourse(Path folder, String... lines) throws Exception {
		return run(folder, ALL, with(COURSE, lines));
	}
}
