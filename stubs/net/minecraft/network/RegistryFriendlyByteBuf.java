package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Stand-in for the host (Minecraft): a packet buffer; what is read is a copy of what was written. */
public class RegistryFriendlyByteBuf {
	private final Deque<CompoundTag> written = new ArrayDeque<>();
	private final HolderLookup.Provider registryAccess;

	public RegistryFriendlyByteBuf(HolderLookup.Provider registryAccess) {
		this.registryAccess = registryAccess;
	}

	public void writeNbt(CompoundTag tag) {
		written.add(tag.copy());
	}

	public CompoundTag readNbt() {
		return written.poll();
	}

	public HolderLookup.Provider registryAccess() {
		return registryAccess;
	}
}
