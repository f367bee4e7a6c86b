package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the host (Minecraft): a player with an inventory; what it drops is kept in dropped. */
public class Player extends Entity {
	private final Inventory inventory = new Inventory();
	public final List<ItemStack> dropped = new ArrayList<>();

	public Player() {
		super(new EntityType(ResourceLocation.parse("player")));
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void drop(ItemStack stack, boolean traceItem) {
		dropped.add(stack);
	}
}
