package net.minecraft.network;

import net.minecraft.network.chat.Component;

/** Stand-in for the host (Minecraft): a client's connection; a disconnect only prints its reason. */
public class Connection {
	public void disconnect(Component reason) {
		System.out.println("disconnected: " + reason.getString());
	}
}
