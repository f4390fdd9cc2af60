// Stand-in for net.minecraft.world.level.dimension.DimensionType (Minecraft): a dimension's default clock (the overworld has one; nether and end none).
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

public record DimensionType(Optional<Holder<WorldClock>> defaultClock) {
}
