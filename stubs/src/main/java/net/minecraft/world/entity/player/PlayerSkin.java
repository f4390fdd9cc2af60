// Stand-in for net.minecraft.world.entity.player.PlayerSkin (Minecraft): the texture id of a player's skin.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {
}
