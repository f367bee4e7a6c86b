package net.minecraft.core;

/** Stand-in for the host (Minecraft): the registry lookups that NBT reading and writing are given. */
public interface HolderLookup {
	interface Provider {
	}
}
