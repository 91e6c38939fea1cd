/*
 * Checks the /pe set-up commands through the console that session runs and reads back the course
 * files they save under plugins/ParkourEvents/parkours. It covers creating from a WorldEdit
 * selection, the start, end, time and price setters, listing and removing, reloading an edited
 * config.yml, and the help text and per-subcommand permissions.
 */
package me.quadalin.parkourevents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class setuptest {
	@TempDir
	Path folder;

	private File course(String name) { return folder.resolve("plugins/ParkourEvents/parkours/" + name + ".yml").toFile(); }

	@Test
	void createsFromTheSelectionAndRefusesTheRest() throws Exception {
		// The refusals come in order: no name, no selection yet, then two names already taken. The
		// selection is given corner-reversed yet saves as 10 60 10 to 30 70 30. ../escape gets the
		// same refusal and writes nothing beside the parkours folder.
		String out = session.run(folder, session.ALL, "join alice parkourevents.*", "cmd alice pe create",
				"cmd alice pe create track", "select alice 30 70 30 10 60 10", "cmd alice pe create track",
				"cmd alice pe create track", "cmd alice pe create ../escape");
		assertTrue(out.contains("Incorrect usage. Use /pe create <name>\n[to alice] You need to have a worldedit selection selected!"));
		assertTrue(out.contains("Succesfully created the parkour. Now use /pe setstart track to set the starting point!\n"
				+ "[to alice] Parkour with the same name already exists!\n[to alice] Parkour with the same name already exists!"));
		String file = new String(Files.readAllBytes(course("track").toPath()), StandardCharsets.UTF_8);
		assertTrue(file.startsWith("# Parkour name\nName: track\n\n# World name for this parkour\nWorld: world\n"));
		assertTrue(file.contains("MinPosX: 10.0\nMinPosY: 60.0\nMinPosZ: 10.0\nMaxPosX: 30.0\nMaxPosY: 70.0\nMaxPosZ: 30.0\n"));
		// A new course starts with a time of 60 and a price of 0.
		assertTrue(file.contains("Time: 60") && file.endsWith("Price: 0\n"));
		assertFalse(Files.exists(folder.resolve("plugins/ParkourEvents/escape.yml")));
	}

	@Test
	void setCommandsWriteTheCourse() throws Exception {
		// Only settime track 90 is complete; the other four lines lack a name or argument, or name
		// no course, and must leave the values from session.COURSE in place.
		String out = session.onCourse(folder, "cmd alice pe settime track 90", "cmd alice pe setstart", "cmd alice pe setend nowhere",
				"cmd alice pe settime track", "cmd alice pe setprice nowhere 5");
		FileConfiguration track = YamlConfiguration.loadConfiguration(course("track"));
		// These come from move alice 12.5 64 12.5 15 90 in session.COURSE: position 12.5 64, pitch
		// 15, yaw 90.
		assertEquals(12.5, track.getDouble("StartPosX"));
		assertEquals(64, track.getDouble("StartPosY"));
		assertEquals(15, track.getDouble("StartPitch"));
		assertEquals(90, track.getDouble("StartYaw"));
		assertEquals(25, track.getInt("EndPosX"));
		// getString turns any stored value into text, so Time and Price compare as strings whether
		// they were saved as numbers or not.
		assertEquals("90", track.getString("Time"));
		assertEquals("50", track.getString("Price"));
		assertTrue(out.contains("[to alice] Succesfully set the maximum time! Now use /pe setprice track <price> to set the money reward!"));
		assertTrue(out.contains("Incorrect usage. Use /pe setstart <name>\n[to alice] Parkour with that name doesn't exist!\n"
				+ "[to alice] Incorrect usage. Use /pe settime <name> <seconds>\n[to alice] Parkour with that name doesn't exist!"));
	}

	@Test
	void listsAndRemoves() throws Exception {
		String out = session.onCourse(folder, "select alice 0 0 0 1 1 1", "cmd alice pe create second", "cmd alice pe list",
				"cmd alice pe remove track", "cmd alice pe remove track", "cmd alice pe remove", "console pe remove second", "cmd alice pe list",
				"console pe setstart second");
		// Either order of the two names passes.
		assertTrue(out.contains("[to alice] Current parkours:\n[to alice]   - second\n[to alice]   - track\n")
				|| out.contains("[to alice] Current parkours:\n[to alice]   - track\n[to alice]   - second\n"));
		assertTrue(out.contains("Succesfully removed the parkour!\n[to alice] Parkour doesn't exist!\n[to alice] Incorrect usage. Use /pe remove <name>\n"
				+ "Succesfully removed the parkour!\n[to alice] You've got no parkours setup yet, use /pe help to create one!\nOnly players can use this command!\n"));
		assertFalse(course("track").exists());
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		final Path config = folder.resolve("plugins/ParkourEvents/config.yml");
		String[] lines = { "wait 10", "placeholder bob {parkour_event_time}", "cmd alice pe reload", "wait 1", "placeholder bob {parkour_event_time}" };
		// The config is edited at the moment the reload line is read, after the first placeholder
		// line has run and before the plug-in handles the reload.
		BufferedReader in = new BufferedReader(new StringReader(String.join("\n", session.COURSE) + "\n" + String.join("\n", lines))) {
			@Override
			public String readLine() throws IOException {
				String line = super.readLine();
				if ("cmd alice pe reload".equals(line)) {
					String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
					// These exact strings must match the written defaults; if they differ, nothing
					// changes and the check below fails.
					text = text.replace("parkourevent-interval: 300", "parkourevent-interval: 20").replace("'%time%s'", "'%time% seconds left'");
					Files.write(config, text.getBytes(StandardCharsets.UTF_8));
				}
				return line;
			}
		};
		String out = session.run(folder, in);
		// 290s is 10 s into the 300 s interval; a second after the reload, the new text and the 20
		// s interval show.
		assertTrue(out.contains("\n290s\n[to alice] Succesfully reloaded the config!\n20 seconds left\n"));
	}

	@Test
	void helpAndSubcommandsNeedTheirPermission() throws Exception {
		String[] subcommands = { "help", "list", "create", "remove", "setstart", "setend", "settime", "setprice", "reload" };
		String[] lines = new String[subcommands.length + 3];
		lines[0] = "join bob";
		lines[1] = "join carol parkourevents.help";
		lines[2] = "cmd carol pe help";
		// bob holds no permissions and runs each subcommand with two extra words; each must be
		// refused with its own parkourevents.<subcommand> node.
		for (int i = 0; i < subcommands.length; i++) { lines[i + 3] = "cmd bob pe " + subcommands[i] + " x y"; }
		String out = session.run(folder, session.ALL, lines);
		assertTrue(out.contains("[to carol] -= ParkourEvents Help =-\n[to carol] /pe list\n"));
		assertTrue(out.contains("[to carol] /pe setprice <name> <price>\n[to carol] /pe reload\n"));
		for (String subcommand : subcommands) {
			assertTrue(out.contains("[to bob] You are lacking the permission: parkourevents." + subcommand + "\n"), subcommand);
		}
	}
}
