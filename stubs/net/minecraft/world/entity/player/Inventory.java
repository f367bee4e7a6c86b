package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the host (Minecraft): 36 slots of up to 64 items each. */
public class Inventory {
	public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

	/** Moves what fits into slots of the same item or empty ones; true when all of it fit. */
	public boolean add(ItemStack stack) {
		for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
			ItemStack slot = items.get(i);
			if (slot.isEmpty())
				items.set(i, slot = new ItemStack(stack.getItem(), 0));
			if (slot.getItem() == stack.getItem()) {
				int moved = Math.min(stack.getCount(), 64 - slot.getCount());
				slot.grow(moved);
				stack.shrink(moved);
			}
		}
		return stack.isEmpty();
	}
}
