// Stand-in for net.minecraft.sounds.SoundSource (Minecraft): the sound categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE,
    PLAYERS
}
