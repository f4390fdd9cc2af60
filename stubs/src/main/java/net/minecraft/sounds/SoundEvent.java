// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft): a sound's id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
