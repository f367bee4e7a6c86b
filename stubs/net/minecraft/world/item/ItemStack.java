package net.minecraft.world.item;

/** Stand-in for the host (Minecraft): a count of one item; air or a count of 0 is empty. */
public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Item.AIR, 0);
	private final Item item;
	private int count;

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public void grow(int amount) {
		count += amount;
	}

	public void shrink(int amount) {
		count -= amount;
	}

	public boolean isEmpty() {
		return item == Item.AIR || count <= 0;
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
