// Stand-in for net.minecraft.advancements.AdvancementHolder (Minecraft): an advancement's id and the criterion names from its file.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, List<String> criteria) {
}
