package net.neoforged.fml.event;

/** Stand-in for the host (FML): marks the events that are posted on the mod's bus. */
public interface IModBusEvent {
}
