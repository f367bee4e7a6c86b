package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for the host (NeoForge): the registration step, posted once on the mod's bus. */
public class RegisterEvent extends Event implements IModBusEvent {
}
