// Stand-in for com.mojang.authlib.GameProfile (Minecraft): a player's profile id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
