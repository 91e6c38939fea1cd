/*
 * Plays whole parkour events on the course that session.onCourse builds, letting time pass with
 * wait lines and checking the printed lines in order with session.inOrder. The tests cover an
 * event ended by its time limit, a race won and paid, a reset when too few are online or joined,
 * and the block, damage and hunger rules around the course.
 */
package me.quadalin.parkourevents;

import static me.quadalin.parkourevents.session.inOrder;
import static me.quadalin.parkourevents.session.with;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class eventtest {
	@TempDir
	Path folder;

	/** Up to the race's countdown: bob and carol joined, "#started" printed once the countdown begins. */
	private static final String[] STARTED = { "wait 300", "cmd bob pe join", "cmd carol pe join", "wait 119", "placeholder bob #started" };

	@Test
	void eventRunsOutOfTime() throws Exception {
		// bob's join before the 300 s mark is refused. After that mark the announcement opens
		// joining and repeat joins are refused. carol joins from 5 64 5, the spot she is sent back
		// to at the end, while alice and bob return to 0 64 0.
		String out = session.onCourse(folder, "placeholder bob {parkour_event_time}", "wait 299", "cmd bob pe join", "wait 1",
				"placeholder bob {parkour_event_time}", "cmd bob pe join", "cmd bob pe join", "cmd alice pe join", "move carol 5 64 5", "cmd carol pe join",
				"wait 119", "placeholder bob {parkour_event_time}", "wait 5", "wait 58", "placeholder bob #58", "wait 1", "wait 1", "placeholder bob {parkour_event_time}");
		inOrder(out, "\n300s\n", "[to bob] You can't join any parkour right now!",
				"[broadcast] ----- Parkour Event -----\n[broadcast] A parkour event starts in 2 minutes! Use /pe join to take part.\n[broadcast] ---",
				"\nStarting\n", "[to bob] You joined the parkour event!\n[to bob] You already joined the parkour event!",
				"starts in 1 minute", "starts in 30 seconds", "starts in 10 seconds", "The parkour event has started!",
				"bob teleported to world 12.5 64.0 12.5 pitch 15.0 yaw 90.0\nbob flying false\nalice teleported to world 12.5 64.0 12.5 pitch 15.0 yaw 90.0\ncarol teleported",
				"carol flying false", "[to bob] Starting in 5...", "bob no longer sees carol", "\nRunning\n",
				"[to carol] Starting in 1...", "[to bob] Go!", "bob sees carol again", "\n#58\n", "[broadcast] Nobody finished the parkour in time.",
				"bob teleported to world 0.0 64.0 0.0", "alice teleported to world 0.0 64.0 0.0", "carol teleported to world 5.0 64.0 5.0", "\n300s\n");
		assertFalse(out.contains("alice flying"));
		assertFalse(out.substring(out.indexOf("#58")).contains("Parkour Event -----\n[broadcast] A parkour"));
	}

	@Test
	void raceIsWonAndPaid() throws Exception {
		// bob's step to 14 64 14 after the countdown began puts him back on the start at 12.5 64
		// 12.5. carol stepping out at 31 64 20 is sent to the start too. bob at 25.5 64 25.9,
		// which floors to block 25 64 25 like the end point, wins the $50 set in the course setup.
		String out = session.onCourse(folder, with(STARTED, "move bob 14 64 14", "wait 5", "move carol 30.9 70.9 10", "placeholder bob #inside",
				"move carol 31 64 20", "move bob 25.5 64 25.9", "balance bob", "balance carol"));
		inOrder(out, "[to bob] Starting in 5...", "#started", "bob teleported to world 12.5 64.0 12.5", "Go!", "#inside",
				"carol teleported to world 12.5 64.0 12.5", "[broadcast] bob won the parkour event and gets $50!",
				"bob teleported to world 0.0 64.0 0.0", "carol teleported to world 0.0 64.0 0.0", "bob has 50.0", "carol has 0.0");
		// carol at 30.9 70.9 10 floors to block 30 70 10, still inside the 10 60 10 to 30 70 30
		// box, so nobody may be teleported in this stretch.
		assertFalse(out.substring(out.indexOf("Go!"), out.indexOf("#inside")).contains("teleported"));
	}

	@Test
	void tooFewOnlineOrJoinedResets() throws Exception {
		session.onCourse(folder);
		String out = session.run(folder, session.ALL, "join alice", "wait 300", "join bob", "placeholder bob {parkour_event_time}");
		inOrder(out, "bob joined the game\n300s\n");
		assertFalse(out.contains("broadcast"));
		out = session.onCourse(folder, "wait 300", "cmd bob pe join", "wait 119", "cmd bob pe join", "wait 1", "placeholder bob {parkour_event_time}");
		inOrder(out, "The parkour event starts in 10 seconds!", "[broadcast] Not enough players joined the parkour event.",
				"[to bob] You can't join any parkour right now!", "\n299s\n");
		assertFalse(out.contains("teleported"));
	}

	@Test
	void protectionsHoldInsideTheCourseAndLateJoinersGoBack() throws Exception {
		// dave comes online after the race began and is let in but never protected. After bob
		// wins, bob is hurt outside the box; back inside at 15 64 15, damage and hunger stay
		// cancelled while breaking is allowed.
		String out = session.onCourse(folder, with(STARTED, "join dave", "wait 5", "cmd dave pe join", "break bob", "place bob", "damage bob", "hunger bob",
				"damage alice", "break dave", "place dave", "damage dave", "hunger dave", "move bob 25 64 25", "damage bob", "move bob 15 64 15",
				"damage bob", "hunger bob", "break bob"));
		inOrder(out, "Go!", "[to dave] You joined the parkour event!", "[to bob] You can't break blocks during the parkour event!\nbreak cancelled\n"
				+ "[to bob] You can't place blocks during the parkour event!\nplace cancelled\ndamage cancelled\nhunger cancelled\n"
				+ "damage allowed\nbreak allowed\nplace allowed\ndamage allowed\nhunger allowed\n",
				"bob won", "dave teleported to world 0.0 64.0 0.0 pitch 0.0 yaw 0.0\ndamage allowed\ndamage cancelled\nhunger cancelled\nbreak allowed\n");
		assertFalse(out.contains("error"));
	}
}
