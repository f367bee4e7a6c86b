package net.neoforged.fml.loading;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.dorrinix.folksfavors.QuestConfigLoader;
import net.dorrinix.folksfavors.network.FolksfavorsModVariables;
import net.dorrinix.folksfavors.procedures.QuestLensItemTextProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Stand-in for the host (NeoForge's loader and a server): finds the mod by its neoforge.mods.toml,
 * hooks up its subscribers and constructs it, then plays a short session with it.
 * Arguments: a game folder, then entity type ids such as minecraft:villager.
 */
public class StandInHost {
	static {
		// The bus logs through log4j-api; its own simple logger stands in for the game's log4j-core.
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
	}

	public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
	public final IEventBus gameBus = BusBuilder.builder().build();

	/** Loads the mod: its subscribers, its @Mod class, registration, common setup and payload registration. */
	public StandInHost() throws Exception {
		Path root = Path.of(StandInHost.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
		List<Class<?>> classes = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(file).toString().replace(File.separatorChar, '.');
				classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, StandInHost.class.getClassLoader()));
			}
		}
		for (Class<?> type : classes)
			if (type.isAnnotationPresent(EventBusSubscriber.class))
				for (Method method : type.getDeclaredMethods())
					if (method.isAnnotationPresent(SubscribeEvent.class))
						hookUp(method);
		// Every @Mod class found is built, whatever its value; NeoForge builds only the class
		// whose @Mod value matches a modId it reads from neoforge.mods.toml, a file this stub uses
		// only to locate the class folder.
		for (Class<?> type : classes)
			if (type.isAnnotationPresent(Mod.class))
				type.getConstructor(IEventBus.class).newInstance(modBus);
		// One RegisterEvent stands for all registries here, where NeoForge posts one per registry.
		modBus.post(new RegisterEvent());
		modBus.post(new FMLCommonSetupEvent());
		modBus.post(new RegisterPayloadHandlersEvent());
	}

	/** Mod-bus events are heard on the mod bus, the rest on the game bus. */
	@SuppressWarnings("unchecked")
	private <T extends Event> void hookUp(Method method) {
		Class<T> eventType = (Class<T>) method.getParameterTypes()[0];
		method.setAccessible(true);
		(IModBusEvent.class.isAssignableFrom(eventType) ? modBus : gameBus).addListener(eventType, event -> {
			try {
				// A handler's exception reaches the poster wrapped in InvocationTargetException
				// and then RuntimeException, whereas the real bus calls handlers directly and the
				// original exception propagates.
				method.invoke(null, event);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	public void startServer(Path gameDir) throws Exception {
		FMLPaths.loadAbsolutePaths(gameDir);
		gameBus.post(new ServerStartingEvent());
	}

	public static void main(String[] args) throws Exception {
		StandInHost host = new StandInHost();
		host.startServer(Path.of(args[0]));
		List<Entity> entities = new ArrayList<>();
		for (String id : Arrays.copyOfRange(args, 1, args.length)) {
			Entity entity = new Entity(new EntityType(ResourceLocation.parse(id)));
			host.gameBus.post(new EntityJoinLevelEvent(entity));
			System.out.println(id + " " + entity.getPersistentData());
			entities.add(entity);
		}
		ServerPlayer player = new ServerPlayer();
		host.gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
		System.out.println("client copy after login: "
				+ player.clientPlayer.getData(FolksfavorsModVariables.PLAYER_VARIABLES).serializeNBT(player.registryAccess()));
		for (Entity entity : entities) {
			if (!entity.getPersistentData().getBoolean("hasPersonality"))
				continue;
			String personality = entity.getPersistentData().getString("personality");
			QuestConfigLoader.Quest quest = QuestConfigLoader.getRandomQuestForPersonality(personality);
			if (quest == null) {
				System.out.println(personality + ": no quest");
				continue;
			}
			System.out.println(personality + " quest " + quest.id + ": " + quest.amount + " " + quest.item + " "
					+ QuestConfigLoader.getRarityColor(quest.rarity) + quest.text + " (" + quest.rarity + ")");
			QuestConfigLoader.giveReward(player, quest.rarity);
			System.out.println("inventory " + player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList() + ", dropped " + player.dropped);
			player.getData(FolksfavorsModVariables.PLAYER_VARIABLES).inspect_item_name = quest.item;
			player.getData(FolksfavorsModVariables.PLAYER_VARIABLES).markSyncDirty();
			host.gameBus.post(new PlayerTickEvent.Post(player));
			System.out.println("client lens text after tick: " + QuestLensItemTextProcedure.execute(player.clientPlayer));
		}
		ServerPlayer respawned = new ServerPlayer();
		host.gameBus.post(new PlayerEvent.Clone(respawned, player, true));
		host.gameBus.post(new PlayerEvent.PlayerRespawnEvent(respawned));
		System.out.println("client lens text after respawn: " + QuestLensItemTextProcedure.execute(respawned.clientPlayer));
		host.gameBus.post(new PlayerEvent.PlayerChangedDimensionEvent(respawned));
		System.out.println("client lens text after dimension change: " + QuestLensItemTextProcedure.execute(respawned.clientPlayer));
	}
}
