package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the host (Minecraft): named values; an absent key reads as "", 0 or false. */
public class CompoundTag {
	private final Map<String, Object> tags = new TreeMap<>();

	public void putString(String key, String value) {
		tags.put(key, value);
	}

	public String getString(String key) {
		return tags.get(key) instanceof String value ? value : "";
	}

	public void putDouble(String key, double value) {
		tags.put(key, value);
	}

	public double getDouble(String key) {
		return tags.get(key) instanceof Double value ? value : 0;
	}

	public void putBoolean(String key, boolean value) {
		tags.put(key, value);
	}

	public boolean getBoolean(String key) {
		return tags.get(key) instanceof Boolean value && value;
	}

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		copy.tags.putAll(tags);
		return copy;
	}

	/**
	 * Prints Java map text, unlike Minecraft's SNBT; an empty tag gives {} in both.
	 */
	@Override
	public String toString() {
		return tags.toString();
	}
}
