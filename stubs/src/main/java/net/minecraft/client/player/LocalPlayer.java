// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft): the client-side player (a Player whose sounds, effects and position the host sets or mirrors).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
