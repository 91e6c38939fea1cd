/*
 * Starts the plug-in twice through the console that session runs and checks what it prints. With
 * session.ALL it writes config.yml and the parkours folder, logs its enable line, answers /pe and
 * the {parkour_event_time} placeholder, and logs its disable line at stop. Without Vault it logs
 * enable and disable back to back, so /pe is unknown and the placeholder is left as typed.
 */
package me.quadalin.parkourevents;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class enabletest {
	@TempDir
	Path folder;

	@Test
	void enablesAnswersAndDisables() throws Exception {
		String out = session.run(folder, session.ALL, "join alice parkourevents.*", "cmd alice pe", "placeholder alice {parkour_event_time}", "stop");
		assertTrue(Files.isRegularFile(folder.resolve("plugins/ParkourEvents/config.yml")));
		assertTrue(Files.isDirectory(folder.resolve("plugins/ParkourEvents/parkours")));
		assertTrue(out.startsWith("[ParkourEvents] ParkourEvents 1.5 by ExampleDev enabled!"));
		assertTrue(out.contains("[to alice] ParkourEvents v1.5 by ExampleDev\n[to alice] Incorrect usage. Use /pe help for help!"));
		// Only alice is online, and the placeholder gives this text instead of a time.
		assertTrue(out.contains("\nNot enough players\n"));
		assertTrue(out.endsWith("[ParkourEvents] ParkourEvents 1.5 by ExampleDev disabled!\n"));
	}

	@Test
	void withoutAnEconomyDisablesItself() throws Exception {
		String out = session.run(folder, new String[] { "WorldEdit", "MVdWPlaceholderAPI" }, "join alice parkourevents.*", "cmd alice pe", "placeholder alice {parkour_event_time}");
		assertTrue(out.startsWith("[ParkourEvents] ParkourEvents 1.5 by ExampleDev enabled!\n[ParkourEvents] ParkourEvents 1.5 by ExampleDev disabled!\n"));
		assertTrue(out.contains("[to alice] Unknown command /pe"));
		assertTrue(out.contains("\n{parkour_event_time}\n"));
		assertFalse(out.contains("v1.5"));
	}
}
