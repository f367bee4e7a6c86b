package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for the host (Minecraft): a player on the server, with the separate player its client holds. */
public class ServerPlayer extends Player {
	public final Player clientPlayer = new Player();
}
