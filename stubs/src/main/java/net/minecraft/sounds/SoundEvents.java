// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft): the sound constants the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    /**
     * These sounds are bare ids that are never registered, and RAID_HORN's holder is direct, not a
     * registry reference.
     */
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(register("event.raid.horn"));
    public static final SoundEvent TOTEM_USE = register("item.totem.use");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
    public static final SoundEvent WITHER_SPAWN = register("entity.wither.spawn");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
