/*
 * Defines a per-player data attachment holding inspection and tooltip state, saves it to NBT, and
 * keeps each client's copy in step by sending the whole object as a custom packet. Full syncs go
 * out on login, respawn and dimension change. They also go out on any server tick after
 * markSyncDirty has been called, and the flag is then cleared, so repeated changes within one tick
 * send one packet. On the client, handleData copies the received values into the local player's
 * attachment on the main thread. When the player entity is replaced, clonePlayer carries the five
 * saved fields into a fresh instance.
 */
package net.dorrinix.folksfavors.network;

import java.util.function.Supplier;

import net.dorrinix.folksfavors.FolksfavorsMod;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@EventBusSubscriber
public class FolksfavorsModVariables {

	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister
			.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "folksfavors");

	/**
	 * A serializable attachment is saved with the player. A player without saved data starts from
	 * a new PlayerVariables.
	 */
	public static final Supplier<AttachmentType<PlayerVariables>> PLAYER_VARIABLES = ATTACHMENT_TYPES
			.register("player_variables", () -> AttachmentType.serializable(() -> new PlayerVariables()).build());

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Hands the sync payload's type, codec and handler to FolksfavorsMod.addNetworkMessage
		// during common setup.
		FolksfavorsMod.addNetworkMessage(PlayerVariablesSyncMessage.TYPE, PlayerVariablesSyncMessage.STREAM_CODEC,
				PlayerVariablesSyncMessage::handleData);
	}

	@SubscribeEvent
	public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
		// Only server-side players are synced, and each message carries the complete state.
		if (event.getEntity() instanceof ServerPlayer player)
			PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncMessage(player.getData(PLAYER_VARIABLES)));
	}

	@SubscribeEvent
	public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncMessage(player.getData(PLAYER_VARIABLES)));
	}

	@SubscribeEvent
	public static void onPlayerChangedDimensionSyncPlayerVariables(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncMessage(player.getData(PLAYER_VARIABLES)));
	}

	@SubscribeEvent
	public static void onPlayerTickUpdateSyncPlayerVariables(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Checked every tick after the player's update. Clearing the flag after sending
			// prevents a resend on the next tick.
			if (player.getData(PLAYER_VARIABLES)._syncDirty) {
				PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncMessage(player.getData(PLAYER_VARIABLES)));
				player.getData(PLAYER_VARIABLES)._syncDirty = false;
			}
		}
	}

	@SubscribeEvent
	public static void clonePlayer(PlayerEvent.Clone event) {
		PlayerVariables original = event.getOriginal().getData(PLAYER_VARIABLES);
		PlayerVariables clone = new PlayerVariables();
		// The same fields are copied whether or not the clone follows a death. The new instance
		// starts with the dirty flag false.
		clone.inspect_item_name = original.inspect_item_name;
		clone.inspect_item_amount = original.inspect_item_amount;
		clone.last_inspected_uuid = original.last_inspected_uuid;
		clone.current_inspected_uuid = original.current_inspected_uuid;
		clone.tooltip_amount_text_toggle = original.tooltip_amount_text_toggle;
		if (!event.isWasDeath()) {
		}
		event.getEntity().setData(PLAYER_VARIABLES, clone);
	}

	public static class PlayerVariables implements INBTSerializable<CompoundTag> {
		/**
		 * Neither saved to NBT nor sent. It only tells the tick handler that a sync is pending.
		 */
		boolean _syncDirty = false;
		public String inspect_item_name = "\"Hover over a Quest Mob to view more info!\"";
		public double inspect_item_amount = 0.0;
		public String last_inspected_uuid = "\"\"";
		public String current_inspected_uuid = "\"\"";
		public boolean tooltip_amount_text_toggle = false;

		@Override
		public CompoundTag serializeNBT(HolderLookup.Provider lookupProvider) {
			CompoundTag nbt = new CompoundTag();
			nbt.putString("inspect_item_name", inspect_item_name);
			nbt.putDouble("inspect_item_amount", inspect_item_amount);
			nbt.putString("last_inspected_uuid", last_inspected_uuid);
			nbt.putString("current_inspected_uuid", current_inspected_uuid);
			nbt.putBoolean("tooltip_amount_text_toggle", tooltip_amount_text_toggle);
			return nbt;
		}

		@Override
		public void deserializeNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) {
			// A key missing from the tag reads as an empty string, 0.0 or false, not as the field
			// defaults above.
			inspect_item_name = nbt.getString("inspect_item_name");
			inspect_item_amount = nbt.getDouble("inspect_item_amount");
			last_inspected_uuid = nbt.getString("last_inspected_uuid");
			current_inspected_uuid = nbt.getString("current_inspected_uuid");
			tooltip_amount_text_toggle = nbt.getBoolean("tooltip_amount_text_toggle");
		}

		/**
		 * Callers change fields and then call this. The change reaches the client on the player's
		 * next server tick.
		 */
		public void markSyncDirty() {
			_syncDirty = true;
		}
	}

	public record PlayerVariablesSyncMessage(PlayerVariables data) implements CustomPacketPayload {

		public static final CustomPacketPayload.Type<PlayerVariablesSyncMessage> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("folksfavors", "player_variables_sync"));
		/**
		 * Encodes by writing the attachment's NBT. Decodes into a blank PlayerVariables filled
		 * from that NBT.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, PlayerVariablesSyncMessage> STREAM_CODEC = StreamCodec
				.of((RegistryFriendlyByteBuf buffer, PlayerVariablesSyncMessage message) -> buffer
						.writeNbt(message.data().serializeNBT(buffer.registryAccess())), buffer -> {
							PlayerVariablesSyncMessage message = new PlayerVariablesSyncMessage(new PlayerVariables());
							message.data.deserializeNBT(buffer.registryAccess(), buffer.readNbt());
							return message;
						});

		@Override
		public CustomPacketPayload.Type<PlayerVariablesSyncMessage> type() {
			return TYPE;
		}

		public static void handleData(final PlayerVariablesSyncMessage message, final IPayloadContext context) {
			// Only client-bound messages are applied, so a copy sent to the server is ignored.
			if (context.flow() == PacketFlow.CLIENTBOUND && message.data != null) {
				// Copies the values into the existing attachment by a serialize and deserialize
				// round trip instead of replacing the object. Any failure disconnects with the
				// exception's message.
				context.enqueueWork(() -> context.player().getData(PLAYER_VARIABLES)
						.deserializeNBT(context.player().registryAccess(), message.data.serializeNBT(context.player().registryAccess())))
						.exceptionally(e -> {
					context.connection().disconnect(Component.literal(e.getMessage()));
					return null;
				});
			}
		}
	}
}
