/*
 * Reads four JSON config files from the game's config directory into the static collections below
 * on every server start. Before reading, it copies a bundled default from the mod's resources for
 * any file that is absent. The public helpers then use this data. A personality's preferred tags
 * and rarity bias pick a quest by weighted draw. A rarity name picks a weighted item reward, which
 * goes into the player's inventory or is dropped. Loot table and personality keys are lowercased
 * on load, so the helpers match them case-insensitively, while quest giver keys keep their exact
 * spelling.
 */
package net.dorrinix.folksfavors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@EventBusSubscriber
public class QuestConfigLoader {

    // --- Objects for Configs ---

    public static class Quest {
        /**
         * The JSON entry must contain id, item, amount and text, or the whole entry is skipped.
         * Rarity is stored lowercased and defaults to "common" when absent.
         */
        public String id, item, text, rarity;
        public int amount;
        /**
         * Filled from the optional "tags" array and compared against a personality's preferred
         * tags when quests are drawn.
         */
        public List<String> tags = new ArrayList<>();
    }

    /**
     * One weighted reward option. Its weight sets its share of the rarity's total weight, and min
     * and max bound the stack size. All four keys are required in JSON.
     */
    public static class LootEntry {
        public String item;
        public int weight, min, max;
    }

    public static class Personality {
        /**
         * A list that contains "any" makes every loaded quest eligible, whatever its tags.
         */
        public List<String> preferredTags = new ArrayList<>();
        /**
         * Maps a lowercased rarity to the number of copies of each quest of that rarity placed in
         * the draw. A rarity missing here counts as 0, so quests of that rarity are never picked
         * for this personality.
         */
        public Map<String, Integer> rarityBias = new HashMap<>();
        /**
         * Kept when the JSON entry has no "reset_time".
         */
        public int resetTime = 24000;
    }

    public static class QuestGiverEntry {
        public double chance = 1.0;
        /**
         * Stays null when "forced_personality" is absent or is JSON null.
         */
        public String forcedPersonality = null;
    }

    // --- Loaded Data Storage ---
    public static List<Quest> quests = new ArrayList<>();
    /**
     * Keyed by the lowercased rarity names found under "rarity_rewards".
     */
    public static Map<String, List<LootEntry>> lootTables = new HashMap<>();
    public static Map<String, Personality> personalities = new HashMap<>();
    /**
     * Keyed by the JSON key exactly as written, so getForcedPersonality matches case-sensitively.
     */
    public static Map<String, QuestGiverEntry> questGivers = new HashMap<>();

    // --- File Management ---

    public static void loadAllConfigs() {
        // Defaults are copied before any loading, so a fresh install reads the bundled files on
        // its first start.
        createIfMissing("folksfavors_quests.json");
        createIfMissing("folksfavors_loot.json");
        createIfMissing("folksfavors_personalities.json");
        createIfMissing("folksfavors_quest_givers.json");

        loadQuests();
        loadLoot();
        loadPersonalities();
        loadQuestGivers();
    }

    private static void createIfMissing(String fileName) {
        try {
            // Every failure is ignored, including a missing bundled resource. If nothing gets
            // written, the matching loader returns early and its collection keeps what it held
            // before.
            Path configPath = FMLPaths.CONFIGDIR.get().resolve(fileName);
            if (!Files.exists(configPath)) {
                try (InputStream in = QuestConfigLoader.class.getResourceAsStream("/config/" + fileName)) {
                    if (in != null) Files.copy(in, configPath);
                }
            }
        } catch (Exception e) {
        }
    }

    // --- Parsing Logic ---

    private static void loadQuests() {
        try {
            Path configPath = FMLPaths.CONFIGDIR.get().resolve("folksfavors_quests.json");
            if (!Files.exists(configPath)) return;
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray arr = root.getAsJsonArray("quests");
            // The list is cleared only after the file has parsed. A malformed file therefore
            // leaves the earlier quests in place. A missing "quests" array fails after the clear
            // and leaves the list empty.
            quests.clear();
            for (JsonElement el : arr) {
                try {
                    JsonObject obj = el.getAsJsonObject();
                    Quest q = new Quest();
                    q.id = obj.get("id").getAsString();
                    q.item = obj.get("item").getAsString();
                    q.amount = obj.get("amount").getAsInt();
                    q.text = obj.get("text").getAsString();
                    q.rarity = obj.has("rarity") ? obj.get("rarity").getAsString().toLowerCase() : "common";
                    if (obj.has("tags")) {
                        JsonArray tagArr = obj.getAsJsonArray("tags");
                        for (JsonElement t : tagArr) q.tags.add(t.getAsString());
                    }
                    quests.add(q);
                } catch (Exception e) {
                    // A bad entry is logged and skipped, and the remaining entries still load.
                    System.err.println("Skipped quest entry " + el + ": " + e);
                }
            }
        } catch (Exception e) {
        }
    }

    private static void loadLoot() {
        try {
            Path configPath = FMLPaths.CONFIGDIR.get().resolve("folksfavors_loot.json");
            if (!Files.exists(configPath)) return;
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject rewardsObj = root.getAsJsonObject("rarity_rewards");
            lootTables.clear();

            // Each rarity key gets its own list. If every entry for a rarity fails, it maps to an
            // empty list, which giveReward treats as no reward.
            for (String rarityKey : rewardsObj.keySet()) {
                JsonArray arr = rewardsObj.getAsJsonArray(rarityKey);
                List<LootEntry> entries = new ArrayList<>();
                for (JsonElement el : arr) {
                    try {
                        JsonObject o = el.getAsJsonObject();
                        LootEntry entry = new LootEntry();
                        entry.item = o.get("item").getAsString();
                        entry.weight = o.get("weight").getAsInt();
                        entry.min = o.get("min").getAsInt();
                        entry.max = o.get("max").getAsInt();
                        entries.add(entry);
                    } catch (Exception e) {
                        System.err.println("Skipped loot entry " + el + ": " + e);
                    }
                }
                // If two keys differ only in case, the one read later replaces the earlier list.
                lootTables.put(rarityKey.toLowerCase(), entries);
            }
        } catch (Exception e) {
        }
    }

    private static void loadPersonalities() {
        try {
            Path configPath = FMLPaths.CONFIGDIR.get().resolve("folksfavors_personalities.json");
            if (!Files.exists(configPath)) return;
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject personalitiesObj = root.getAsJsonObject("personalities");
            personalities.clear();

            // There is no per-entry catch here, so one malformed personality stops the loop.
            // Personalities stored before it are kept.
            for (String key : personalitiesObj.keySet()) {
                JsonObject obj = personalitiesObj.getAsJsonObject(key);
                Personality p = new Personality();
                if (obj.has("preferred_tags")) {
                    JsonArray arr = obj.getAsJsonArray("preferred_tags");
                    for (JsonElement el : arr) p.preferredTags.add(el.getAsString());
                }
                if (obj.has("rarity_bias")) {
                    JsonObject biasObj = obj.getAsJsonObject("rarity_bias");
                    for (String rarity : biasObj.keySet()) {
                        p.rarityBias.put(rarity.toLowerCase(), biasObj.get(rarity).getAsInt());
                    }
                }
                if (obj.has("reset_time")) p.resetTime = obj.get("reset_time").getAsInt();
                personalities.put(key.toLowerCase(), p);
            }
        } catch (Exception e) {
        }
    }

    private static void loadQuestGivers() {
        try {
            Path configPath = FMLPaths.CONFIGDIR.get().resolve("folksfavors_quest_givers.json");
            if (!Files.exists(configPath)) return;
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject obj = root.getAsJsonObject("quest_givers");
            questGivers.clear();
            for (String key : obj.keySet()) {
                JsonObject entryObj = obj.getAsJsonObject(key);
                QuestGiverEntry entry = new QuestGiverEntry();
                // Read as a double and left at 1.0 when absent.
                if (entryObj.has("chance")) entry.chance = entryObj.get("chance").getAsDouble();
                if (entryObj.has("forced_personality") && !entryObj.get("forced_personality").isJsonNull())
                    entry.forcedPersonality = entryObj.get("forced_personality").getAsString();
                questGivers.put(key, entry);
            }
        } catch (Exception e) {
        }
    }

    // --- Public Helpers & Reward Logic ---

    public static Quest getQuestByID(String id) {
        // Linear scan. When ids repeat, the first quest loaded wins.
        if (id == null || id.isEmpty()) return null;
        return quests.stream().filter(q -> q.id.equals(id)).findFirst().orElse(null);
    }

    /**
     * Quests matching the preferred tags are copied into a list once per bias point, then one slot
     * is drawn uniformly. Example: bias common 3 and rare 1, with one quest of each, gives four
     * slots, so the common quest comes up three times in four.
     */
    public static Quest getRandomQuestForPersonality(String personality) {
        if (personality == null) return null;
        Personality p = personalities.get(personality.toLowerCase());
        if (p == null) return null;
        List<Quest> pool = quests.stream()
                .filter(q -> p.preferredTags.contains("any") || q.tags.stream().anyMatch(tag -> p.preferredTags.contains(tag)))
                .toList();
        if (pool.isEmpty()) return null;
        List<Quest> weighted = new ArrayList<>();
        for (Quest q : pool) {
            int weight = p.rarityBias.getOrDefault(q.rarity.toLowerCase(), 0);
            for (int i = 0; i < weight; i++) weighted.add(q);
        }
        // Returns null when every eligible quest has zero bias.
        return weighted.isEmpty() ? null : weighted.get(new Random().nextInt(weighted.size()));
    }

    public static String getRandomPersonality() {
        if (personalities.isEmpty()) return null;
        List<String> keys = new ArrayList<>(personalities.keySet());
        // Uniform pick over the lowercased personality keys. Returns null when nothing has loaded.
        return keys.get(new Random().nextInt(keys.size()));
    }

    public static String getForcedPersonality(String mobId) {
        // An unknown mob id and an entry without a forced personality both yield null.
        QuestGiverEntry e = questGivers.get(mobId);
        return e != null ? e.forcedPersonality : null;
    }

    public static void giveReward(Player player, String rarity) {
        // Null, empty and "none" (in any case) all fall back to the common table.
        if (rarity == null || rarity.isEmpty() || rarity.equalsIgnoreCase("none")) rarity = "common";
        String cleanRarity = rarity.toLowerCase().trim();
        List<LootEntry> pool = lootTables.get(cleanRarity);

        if (pool == null || pool.isEmpty()) return;
        int totalWeight = pool.stream().mapToInt(e -> e.weight).sum();
        if (totalWeight <= 0) return;

        // Walks the running sum until the roll falls below it. Example: weights 5, 3 and 2 give a
        // total of 10. A roll of 6 passes 5, lands under 8 and picks the second entry.
        int roll = new Random().nextInt(totalWeight);
        int current = 0;

        for (LootEntry entry : pool) {
            current += entry.weight;
            if (roll < current) {
                // Count is uniform from min to max inclusive. For example, min 2 and max 4 gives
                // 2, 3 or 4. When max is not above min, the count is exactly min.
                int count = entry.min + (entry.max > entry.min ? new Random().nextInt(entry.max - entry.min + 1) : 0);
                try {
                    // Parse errors in the item id are caught and logged, so no reward is given.
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.item)), count);

                    // Whatever the inventory will not take is dropped at the player.
                    if (!player.getInventory().add(stack)) {
                        player.drop(stack, false);
                    }
                } catch (Exception e) {
                    System.err.println("Could not give reward " + entry.item + ": " + e);
                }
                // At most one entry is paid out per call.
                break;
            }
        }
    }

    /**
     * The rarity must not be null. Any name not listed falls to the default prefix.
     */
    public static String getRarityColor(String rarity) {
        return switch (rarity.toLowerCase()) {
            case "uncommon" -> "\u00a7a";
            case "rare" -> "\u00a79";
            case "mythic" -> "\u00a75";
            case "legendary" -> "\u00a76";
            default -> "\u00a7f";
        };
    }

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event) {
    }

    @EventBusSubscriber
    private static class QuestConfigLoaderForgeBusEvents {
        @SubscribeEvent
        public static void serverLoad(ServerStartingEvent event) {
            QuestConfigLoader.loadAllConfigs();
        }
    }
}
