package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Stand-in for the host (FML): posted once after registration. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
