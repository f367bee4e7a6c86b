package net.neoforged.neoforge.common.util;

import net.minecraft.core.HolderLookup;

/** Stand-in for the host (NeoForge): data that is written to NBT and read back. */
public interface INBTSerializable<T> {
	T serializeNBT(HolderLookup.Provider provider);

	void deserializeNBT(HolderLookup.Provider provider, T nbt);
}
