package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the host (Minecraft): an entity type, known by its id. */
public record EntityType(ResourceLocation key) {
	public static ResourceLocation getKey(EntityType type) {
		return type.key;
	}
}
