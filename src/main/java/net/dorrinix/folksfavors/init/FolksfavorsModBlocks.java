/*
 * Holds the block deferred register for the folksfavors namespace and registers a single block,
 * task_pending_notification, built through TaskPendingNotificationBlock's constructor.
 */
package net.dorrinix.folksfavors.init;

import net.dorrinix.folksfavors.block.TaskPendingNotificationBlock;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class FolksfavorsModBlocks {
    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("folksfavors");
    public static final DeferredBlock<Block> TASK_PENDING_NOTIFICATION = REGISTRY.register("task_pending_notification", TaskPendingNotificationBlock::new);
}
