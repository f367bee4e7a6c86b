package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Stand-in for the host (NeoForge): posted when the server starts. */
public class ServerStartingEvent extends Event {
}
