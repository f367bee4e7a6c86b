/*
 * Supplies text for the quest lens: the inspected item name saved in the entity's player data, or
 * empty without an entity.
 */
package net.dorrinix.folksfavors.procedures;

import net.dorrinix.folksfavors.network.FolksfavorsModVariables;
import net.minecraft.world.entity.Entity;

public class QuestLensItemTextProcedure {
	public static String execute(Entity entity) {
		if (entity == null)
			return "";
		return entity.getData(FolksfavorsModVariables.PLAYER_VARIABLES).inspect_item_name;
	}
}
