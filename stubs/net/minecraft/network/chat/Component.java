package net.minecraft.network.chat;

/** Stand-in for the host (Minecraft): a text. */
public interface Component {
	String getString();

	static Component literal(String text) {
		return () -> text;
	}
}
