package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for the host (NeoForge): a packet goes through its registered codec to its registered
 * handler on the player's client, as the network would take it there.
 */
public class PacketDistributor {
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		PayloadRegistrar.Registered<?> registered = PayloadRegistrar.REGISTERED.get(payload.type());
		if (registered == null)
			throw new IllegalStateException("Unregistered payload type " + payload.type().id());
		deliver(registered, payload, player);
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registered<T> registered, CustomPacketPayload payload, ServerPlayer player) {
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(player.registryAccess());
		registered.codec().encode(buffer, (T) payload);
		registered.handler().handle(registered.codec().decode(buffer), new ClientContext(player.clientPlayer));
	}

	/** The client's side of the packet: work runs at once, as on the client's main thread. */
	private record ClientContext(Player player) implements IPayloadContext {
		@Override
		public PacketFlow flow() {
			return PacketFlow.CLIENTBOUND;
		}

		@Override
		public CompletableFuture<Void> enqueueWork(Runnable task) {
			return CompletableFuture.runAsync(task, Runnable::run);
		}

		@Override
		public Connection connection() {
			return new Connection();
		}
	}
}
