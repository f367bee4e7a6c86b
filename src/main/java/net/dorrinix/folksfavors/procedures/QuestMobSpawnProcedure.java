package net.dorrinix.folksfavors.procedures;

import javax.annotation.Nullable;

import net.dorrinix.folksfavors.QuestConfigLoader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber
public class QuestMobSpawnProcedure {
	@SubscribeEvent
	public static void onEntitySpawned(EntityJoinLevelEvent event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;

        // Initialize entityId
        String entityId = EntityType.getKey(entity.getType()).toString();

        // Check if this entity is configured to be a quest-giver
        if (!QuestConfigLoader.questGivers.containsKey(entityId)) {
            return; // Not a configured quest-giver
        }

        // Check if entity already has a personality
        if (entity.getPersistentData().getBoolean("hasPersonality")) {
            return; // Already has a personality
        }

        // --- Apply chance from config ---
        double chance = QuestConfigLoader.questGivers.get(entityId).chance;
        // Math.random() is in [0, 1), so a chance of 0.25 passes about a quarter of the time and 1
        // or more always passes. Skipped entities get no flag and roll again on their next join.
        if (Math.random() > chance) return; // Randomly skip based on chance

        // --- BASE PERSISTENT DATA ---
        entity.getPersistentData().putBoolean("questRollDone", false);
        entity.getPersistentData().putBoolean("hasQuest", false); // No quest by default
        entity.getPersistentData().putBoolean("disqualified", false); // Not disqualified initially
        entity.getPersistentData().putDouble("spawnTimer", 40);


        // --- ASSIGN PERSONALITY ---
        // Can force specific personality, or select randomly
        String forcedPersonality = QuestConfigLoader.getForcedPersonality(entityId);

        // A null or empty forced value falls back to a random personality.
        if (forcedPersonality != null && !forcedPersonality.isEmpty()) {
            entity.getPersistentData().putString("personality", forcedPersonality);
        } else {
            entity.getPersistentData().putString("personality", QuestConfigLoader.getRandomPersonality());
        }

        // Mark entity as having personality
        entity.getPersistentData().putBoolean("hasPersonality", true);
	}
}
