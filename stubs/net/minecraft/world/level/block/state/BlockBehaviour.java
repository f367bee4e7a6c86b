package net.minecraft.world.level.block.state;

/** Stand-in for the host (Minecraft): a block's behaviour, made from its properties. */
public abstract class BlockBehaviour {
	protected BlockBehaviour(Properties properties) {
	}

	public static class Properties {
		public static Properties of() {
			return new Properties();
		}
	}
}
