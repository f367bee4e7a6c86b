/*
 * A plain block made with default properties and nothing added beyond Block.
 */
package net.dorrinix.folksfavors.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TaskPendingNotificationBlock extends Block {
	public TaskPendingNotificationBlock() {
		super(BlockBehaviour.Properties.of());
	}
}
