/*
 * JUnit tests that drive the mod through StandInHost, which builds it and starts a server in a new
 * temporary game folder before each test, so config edits never carry over to the next test.
 * config writes a file and reposts ServerStartingEvent so the loader reads the files again; spawn
 * posts EntityJoinLevelEvent and returns the mob's live persistent data. QuestConfigLoader's
 * static tables are read directly. Sync tests send from the ServerPlayer and check its separate
 * clientPlayer.
 */
package net.dorrinix.folksfavors;

import static net.dorrinix.folksfavors.QuestConfigLoader.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.dorrinix.folksfavors.block.TaskPendingNotificationBlock;
import net.dorrinix.folksfavors.init.FolksfavorsModBlocks;
import net.dorrinix.folksfavors.network.FolksfavorsModVariables;
import net.dorrinix.folksfavors.network.FolksfavorsModVariables.PlayerVariables;
import net.dorrinix.folksfavors.network.FolksfavorsModVariables.PlayerVariablesSyncMessage;
import net.dorrinix.folksfavors.procedures.QuestLensItemTextProcedure;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

class FolksfavorsModTest {
	@TempDir
	Path gameDir;
	StandInHost host;
	ServerPlayer player = new ServerPlayer();

	@BeforeEach
	void load() throws Exception {
		host = new StandInHost();
		host.startServer(gameDir);
	}

	/** Writes a config file in the game folder, then starts the server again. */
	void config(String name, String json) throws Exception {
		// For example config("loot", json) writes config/folksfavors_loot.json, and the repost
		// makes the loader read it.
		Files.writeString(FMLPaths.CONFIGDIR.get().resolve("folksfavors_" + name + ".json"), json);
		host.gameBus.post(new ServerStartingEvent());
	}

	CompoundTag spawn(Entity entity) {
		host.gameBus.post(new EntityJoinLevelEvent(entity));
		return entity.getPersistentData();
	}

	Entity mob(String type) {
		return new Entity(new EntityType(ResourceLocation.parse(type)));
	}

	static String quest(String id, String more) {
		// Single-quoted JSON with item i, amount 1 and the id as text; more goes in before the
		// closing brace, so it can add keys or repeat one.
		return "{'id':'" + id + "','item':'i','amount':1,'text':'" + id + "'" + more + "}";
	}

	static PlayerVariables vars(Player player) {
		return player.getData(FolksfavorsModVariables.PLAYER_VARIABLES);
	}

	static String lens(Player player) {
		return QuestLensItemTextProcedure.execute(player);
	}

	@Test
	void modStartRegistersBlockAndPlayerVariables() {
		assertInstanceOf(TaskPendingNotificationBlock.class, FolksfavorsModBlocks.TASK_PENDING_NOTIFICATION.get());
		assertNotNull(FolksfavorsModVariables.PLAYER_VARIABLES.get());
	}

	@Test
	void syncMessageAddedAtSetupReachesTheClient() {
		vars(player).inspect_item_name = "minecraft:apple";
		// Sent through the registered handler, the message lands on clientPlayer, whose lens text
		// then shows the name.
		PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncMessage(vars(player)));
		assertEquals("minecraft:apple", lens(player.clientPlayer));
	}

	@Test
	void bundledConfigsAreCopiedOnlyWhenMissingAndEditsAreRead() throws Exception {
		// The temporary config folder starts empty, so these tables come from the bundled files.
		assertFalse(quests.isEmpty() || lootTables.isEmpty() || personalities.isEmpty() || questGivers.isEmpty());
		String edited = "{'quests':[" + quest("q", "") + "]}";
		config("quests", edited);
		// The edited file stays as written, and its one quest replaces the bundled list rather
		// than adding to it.
		assertEquals(edited, Files.readString(FMLPaths.CONFIGDIR.get().resolve("folksfavors_quests.json")));
		assertEquals("q", quests.get(0).id);
		assertEquals(1, quests.size());
	}

	@Test
	void configDefaultsAndLowercasing() throws Exception {
		config("quests", "{'quests':[" + quest("a", ",'rarity':'RARE'") + "," + quest("b", "") + "]}");
		config("loot", "{'rarity_rewards':{'Common':[{'item':'minecraft:bread','weight':1,'min':1,'max':1}]}}");
		config("personalities", "{'personalities':{'Grumpy':{'rarity_bias':{'RARE':2}}}}");
		config("quest_givers", "{'quest_givers':{'Minecraft:Cow':{'forced_personality':null}}}");
		// Rarity is lowercased, RARE to rare, and a quest without one gets common.
		assertEquals("rare", getQuestByID("a").rarity);
		assertEquals("common", getQuestByID("b").rarity);
		// Loot keys, personality names and rarity_bias keys are lowercased, and a missing reset
		// time defaults to 24000.
		assertEquals(Set.of("common"), lootTables.keySet());
		assertEquals(Map.of("rare", 2), personalities.get("grumpy").rarityBias);
		assertEquals(24000, personalities.get("grumpy").resetTime);
		// Quest giver keys keep their case, a missing chance defaults to 1.0, and a JSON null
		// forced personality reads as null.
		assertEquals(1.0, questGivers.get("Minecraft:Cow").chance);
		assertNull(getForcedPersonality("Minecraft:Cow"));
	}

	@Test
	void malformedFileKeepsWhatWasLoadedAndBadEntriesAreSkipped() throws Exception {
		Object before = quests.get(0);
		// A truncated file fails to parse and the old list stays, down to the same object.
		config("quests", "{'quests':[");
		assertSame(before, quests.get(0));
		// An entry lacking item, amount and text is skipped, so q comes first; the loot entry with
		// only an item is skipped likewise.
		config("quests", "{'quests':[{'id':'x'}," + quest("q", "") + "]}");
		config("loot", "{'rarity_rewards':{'a':[{'item':'x'},{'item':'y','weight':1,'min':1,'max':1}]}}");
		assertEquals("q", quests.get(0).id);
		assertEquals(1, lootTables.get("a").size());
	}

	@Test
	void configuredMobGetsAPersonalityOthersAreLeftAlone() {
		CompoundTag villager = spawn(mob("minecraft:villager"));
		// With the bundled configs a villager is marked, gets spawnTimer 40 and one of the loaded
		// personality names, while a zombie gets nothing.
		assertTrue(villager.getBoolean("hasPersonality"));
		assertEquals(40, villager.getDouble("spawnTimer"));
		assertTrue(personalities.containsKey(villager.getString("personality")));
		assertEquals("{}", spawn(mob("minecraft:zombie")).toString());
	}

	@Test
	void spawnChanceForcedPersonalityAndExistingPersonality() throws Exception {
		config("quest_givers", "{'quest_givers':{'minecraft:cow':{'chance':0},'minecraft:pig':{'forced_personality':'miner'}}}");
		// Chance 0 leaves the cow untouched, while forced_personality gives the pig miner.
		assertEquals("{}", spawn(mob("minecraft:cow")).toString());
		assertEquals("miner", spawn(mob("minecraft:pig")).getString("personality"));
		Entity pig = mob("minecraft:pig");
		pig.getPersistentData().putBoolean("hasPersonality", true);
		// A pig already marked hasPersonality is skipped, so its personality stays absent and
		// reads as empty.
		assertEquals("", spawn(pig).getString("personality"));
	}

	@Test
	void questByIdIsTheFirstWithThatId() throws Exception {
		config("quests", "{'quests':[" + quest("a", "") + "," + quest("b", ",'id':'a'") + "]}");
		// The second entry's JSON has id b then a, and text b, so text a shows the first entry is
		// returned; null, empty and unknown ids give null.
		assertEquals("a", getQuestByID("a").text);
		assertNull(getQuestByID(null));
		assertNull(getQuestByID(""));
		assertNull(getQuestByID("c"));
	}

	@Test
	void questPickFollowsTagsAndRarityBias() throws Exception {
		config("quests", "{'quests':[" + quest("common", ",'tags':['food']") + "," + quest("rare", ",'rarity':'rare','tags':['food']") + ","
				+ quest("odd", ",'tags':['odd']") + "]}");
		config("personalities", "{'personalities':{'hungry':{'preferred_tags':['food'],'rarity_bias':{'common':1}},"
				+ "'curious':{'preferred_tags':['any'],'rarity_bias':{'common':1}},'picky':{'preferred_tags':['none'],'rarity_bias':{'common':1}}}}");
		Set<String> picked = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			// Hungry is found case-insensitively; its food quests are common and rare, and a bias
			// naming only common picks the common one every time.
			assertEquals("common", getRandomQuestForPersonality("Hungry").id);
			// Curious's tag any reaches quests of every tag, yet its bias again leaves only the
			// common ones: common and odd.
			picked.add(getRandomQuestForPersonality("curious").id);
		}
		assertEquals(Set.of("common", "odd"), picked);
		// No quest has picky's tag none, and an unknown personality has no entry; both give null.
		assertNull(getRandomQuestForPersonality("picky"));
		assertNull(getRandomQuestForPersonality("unknown"));
	}

	@Test
	void rewardIsDrawnFromTheRarityTable() throws Exception {
		config("loot", "{'rarity_rewards':{'common':[{'item':'minecraft:bread','weight':1,'min':2,'max':4}],"
				+ "'rare':[{'item':'minecraft:diamond','weight':0,'min':1,'max':1},{'item':'minecraft:emerald','weight':1,'min':1,'max':1}]}}");
		Set<String> given = new HashSet<>();
		for (int i = 0; i < 60; i++) {
			Player receiver = new Player();
			// Even rounds pass none, odd rounds null; both fall back to the common table, and each
			// new Player receives into slot 0.
			giveReward(receiver, i % 2 == 0 ? "none" : null);
			given.add(receiver.getInventory().items.get(0).toString());
		}
		// All three counts from min 2 to max 4 appear, so max is inclusive.
		assertEquals(Set.of("2 minecraft:bread", "3 minecraft:bread", "4 minecraft:bread"), given);
		// Rare is lowercased; diamond's weight 0 leaves emerald, and the missing mythic table
		// gives nothing.
		giveReward(player, "Rare");
		giveReward(player, "mythic");
		assertEquals("[1 minecraft:emerald]", player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList().toString());
	}

	@Test
	void rewardThatDoesNotFitIsDropped() throws Exception {
		config("loot", "{'rarity_rewards':{'common':[{'item':'minecraft:bread','weight':1,'min':3,'max':3}]}}");
		player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("wheat")), 35 * 64));
		player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("bread")), 62));
		// The wheat fills 35 of the 36 slots and the last holds 62 bread, so of the 3 bread two
		// fit and one is dropped.
		giveReward(player, "common");
		assertEquals("[1 minecraft:bread]", player.dropped.toString());
	}

	@Test
	void rarityColor() {
		assertEquals("\u00a79", getRarityColor("RARE"));
		assertEquals("\u00a7f", getRarityColor("common"));
	}

	@Test
	void playerVariablesAreSavedAndCopiedOnClone() {
		PlayerVariables saved = vars(player);
		saved.inspect_item_name = "minecraft:apple";
		saved.inspect_item_amount = 3;
		saved.last_inspected_uuid = "l";
		saved.current_inspected_uuid = "c";
		saved.tooltip_amount_text_toggle = true;
		String nbt = saved.serializeNBT(player.registryAccess()).toString();
		PlayerVariables read = new PlayerVariables();
		read.deserializeNBT(player.registryAccess(), saved.serializeNBT(player.registryAccess()));
		assertEquals(nbt, read.serializeNBT(player.registryAccess()).toString());
		// An empty tag resets the name to empty instead of keeping the old value.
		read.deserializeNBT(player.registryAccess(), new CompoundTag());
		assertEquals("", read.inspect_item_name);
		ServerPlayer clone = new ServerPlayer();
		// The clone gets every variable of player, here on a clone that follows a death.
		host.gameBus.post(new PlayerEvent.Clone(clone, player, true));
		assertEquals(nbt, vars(clone).serializeNBT(player.registryAccess()).toString());
	}

	@Test
	void variablesReachTheClientOnLoginDirtyTickRespawnAndDimensionChange() {
		vars(player).inspect_item_name = "a";
		host.gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
		assertEquals("a", lens(player.clientPlayer));
		vars(player).inspect_item_name = "b";
		// A tick sends only after markSyncDirty, and the send clears the flag, so c below waits
		// for the respawn.
		host.gameBus.post(new PlayerTickEvent.Post(player));
		assertEquals("a", lens(player.clientPlayer));
		vars(player).markSyncDirty();
		host.gameBus.post(new PlayerTickEvent.Post(player));
		assertEquals("b", lens(player.clientPlayer));
		vars(player).inspect_item_name = "c";
		host.gameBus.post(new PlayerTickEvent.Post(player));
		assertEquals("b", lens(player.clientPlayer));
		// Respawn and dimension change send without marking dirty.
		host.gameBus.post(new PlayerEvent.PlayerRespawnEvent(player));
		assertEquals("c", lens(player.clientPlayer));
		vars(player).inspect_item_name = "d";
		host.gameBus.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
		assertEquals("d", lens(player.clientPlayer));
	}

	@Test
	void serverboundCopyIsIgnored() {
		Player server = new Player();
		vars(player).inspect_item_name = "sent";
		IPayloadContext toServer = (IPayloadContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPayloadContext.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "flow" -> PacketFlow.SERVERBOUND;
					case "player" -> server;
					default -> CompletableFuture.runAsync((Runnable) args[0], Runnable::run);
				});
		PlayerVariablesSyncMessage.handleData(new PlayerVariablesSyncMessage(vars(player)), toServer);
		// A copy sent to the server is not applied to the server-side player.
		assertNotEquals("sent", lens(server));
	}

	@Test
	void lensTextIsThePlayersInspectedItemName() {
		// With nothing inspected the default text shows, quotes included; a null player gives
		// empty text.
		assertEquals("\"Hover over a Quest Mob to view more info!\"", lens(player));
		assertEquals("", lens(null));
	}
}
