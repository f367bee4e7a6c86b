package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the host (FML): the config folder inside the game folder that the host sets. */
public enum FMLPaths {
	CONFIGDIR;

	private Path path;

	/** Points the folders into the game folder and creates them. */
	public static void loadAbsolutePaths(Path gameDir) throws IOException {
		CONFIGDIR.path = Files.createDirectories(gameDir.resolve("config"));
	}

	public Path get() {
		return path;
	}
}
