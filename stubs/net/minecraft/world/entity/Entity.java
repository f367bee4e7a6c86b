package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;

/** Stand-in for the host (Minecraft with NeoForge): an entity with persistent data and attachments. */
public class Entity {
	private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
	};
	private final EntityType type;
	private final CompoundTag persistentData = new CompoundTag();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

	public Entity(EntityType type) {
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	/** An attachment not set yet gets its type's default value. */
	@SuppressWarnings("unchecked")
	public <T> T getData(Supplier<AttachmentType<T>> type) {
		return (T) attachments.computeIfAbsent(type.get(), attachment -> attachment.defaultValue().get());
	}

	public <T> void setData(Supplier<AttachmentType<T>> type, T data) {
		attachments.put(type.get(), data);
	}

	public HolderLookup.Provider registryAccess() {
		return REGISTRIES;
	}
}
