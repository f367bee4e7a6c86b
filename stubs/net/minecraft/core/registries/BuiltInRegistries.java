package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for the host (Minecraft): an item registry holding a few vanilla items. */
public class BuiltInRegistries {
	public static final ItemRegistry ITEM = new ItemRegistry("apple", "bread", "diamond", "emerald", "gold_ingot", "iron_ingot", "wheat");

	public static class ItemRegistry {
		private final Map<ResourceLocation, Item> items = new HashMap<>();

		ItemRegistry(String... paths) {
			for (String path : paths)
				items.put(ResourceLocation.parse(path), new Item(ResourceLocation.parse(path)));
		}

		/** An unknown id gives air. */
		public Item get(ResourceLocation id) {
			return items.getOrDefault(id, Item.AIR);
		}
	}
}
