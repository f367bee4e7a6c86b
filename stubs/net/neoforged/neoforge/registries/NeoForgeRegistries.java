package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the host (NeoForge): the name of the attachment type registry. */
public class NeoForgeRegistries {
	public static class Keys {
		public static final ResourceLocation ATTACHMENT_TYPES = ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types");
	}
}
