package net.neoforged.neoforge.network.handling;

/** Stand-in for the host (NeoForge): handles a received packet. */
@FunctionalInterface
public interface IPayloadHandler<T> {
	void handle(T payload, IPayloadContext context);
}
