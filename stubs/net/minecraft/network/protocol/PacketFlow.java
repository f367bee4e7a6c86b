package net.minecraft.network.protocol;

/** Stand-in for the host (Minecraft): which way a packet travels. */
public enum PacketFlow {
	SERVERBOUND, CLIENTBOUND
}
