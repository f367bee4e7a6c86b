/*
 * Entry point the loader builds with the mod's event bus: it puts the block registry and the
 * attachment types on that bus and listens for payload registration. addNetworkMessage queues each
 * message's registration, and registerNetworking replays the queue on the registrar in the order
 * added, so a message added after that event has fired is not registered.
 */
package net.dorrinix.folksfavors;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.dorrinix.folksfavors.init.FolksfavorsModBlocks;
import net.dorrinix.folksfavors.network.FolksfavorsModVariables;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("folksfavors")
public class FolksfavorsMod {
	/**
	 * Each added message, by its type, as the call that hands it to the payload registrar.
	 */
	private static final Map<CustomPacketPayload.Type<?>, Consumer<PayloadRegistrar>> MESSAGES = new LinkedHashMap<>();

	public FolksfavorsMod(IEventBus modEventBus) {
		FolksfavorsModBlocks.REGISTRY.register(modEventBus);
		FolksfavorsModVariables.ATTACHMENT_TYPES.register(modEventBus);
		modEventBus.addListener(this::registerNetworking);
	}

	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<RegistryFriendlyByteBuf, T> reader,
			IPayloadHandler<T> handler) {
		// Registered for both directions, so the handler is also called for server-bound packets.
		MESSAGES.put(id, registrar -> registrar.playBidirectional(id, reader, handler));
	}

	private void registerNetworking(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar("1");
		MESSAGES.values().forEach(message -> message.accept(registrar));
	}
}
