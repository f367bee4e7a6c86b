package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the host (Minecraft): an item, known by its id. */
public class Item {
	public static final Item AIR = new Item(ResourceLocation.parse("air"));
	private final ResourceLocation id;

	public Item(ResourceLocation id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
