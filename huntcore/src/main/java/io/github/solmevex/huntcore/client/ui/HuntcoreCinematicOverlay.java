/*
 * Turns string sequence ids from the server into a queue of timed on-screen cards, plus a stats
 * panel in the top right. handleSequence checks each id against known prefixes and exact ids.
 * Prefixed ids carry numeric payloads that update the stats fields, while the others add a card
 * and play sounds. tick ages the current card by one per call and takes the next card from the
 * queue once the card's fade-in, hold and fade-out ticks have all passed. extractRenderState draws
 * the stats panel every frame, then the current card at the opacity for its age, as fitted text or
 * as an animated poster texture. clear resets all state and runs whenever the level or player is
 * absent.
 */
package io.github.solmevex.huntcore.client.ui;

import io.github.solmevex.huntcore.network.HuntcoreUiPackets;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2fStack;

public final class HuntcoreCinematicOverlay {
    /**
     * Cards waiting to be shown, first in first out; the queue methods append at the tail, and the
     * intro clears the queue before appending.
     */
    private final Deque<CinematicCard> queue = new ArrayDeque<>();
    /**
     * Card shown now, or null when idle; currentAge counts ticks since it became current and is
     * reset to 0 whenever the card changes.
     */
    private CinematicCard currentCard;
    private int currentAge;
    /**
     * The two update methods never leave this and nightStatsActive both true, and renderNightStats
     * checks this one first.
     */
    private boolean preparationStatsActive;
    private long preparationRemainingSeconds;
    private boolean nightStatsActive;
    private int hostileKills;
    private long survivedSeconds;
    private long nextChestSeconds;

    /**
     * Prefix checks run before the exact-id checks; an id that matches nothing is ignored. For a
     * kill card, the text after the prefix becomes the texture file name.
     */
    public void handleSequence(String sequenceId) {
        if (sequenceId.startsWith(HuntcoreUiPackets.PREPARATION_STATS_PREFIX)) {
            this.handlePreparationStatsSequence(sequenceId);
        } else if (sequenceId.startsWith(HuntcoreUiPackets.NIGHT_STATS_PREFIX)) {
            this.handleNightStatsSequence(sequenceId);
        } else if (sequenceId.startsWith(HuntcoreUiPackets.KILL_CARD_PREFIX)) {
            this.queueKillMilestoneCard(sequenceId.substring(HuntcoreUiPackets.KILL_CARD_PREFIX.length()));
        } else if (HuntcoreUiPackets.INTRO_SEQUENCE.equals(sequenceId)) {
            this.queueIntro();
        } else if (HuntcoreUiPackets.SURVIVE_SEQUENCE.equals(sequenceId)) {
            this.queueSurvivalWarning();
        } else if (HuntcoreUiPackets.WITHER_SEQUENCE.equals(sequenceId)) {
            this.queueWitherWarning();
        } else if (HuntcoreUiPackets.PHASE_TWO_SEQUENCE.equals(sequenceId)) {
            this.queuePhaseTwoWarning();
        }
    }

    /**
     * With no level or player, the whole state, including the stats, is wiped, so nothing carries
     * over into the next world.
     */
    public void tick(Minecraft client) {
        if (client.level == null || client.player == null) {
            this.clear();
            return;
        }
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
            if (this.currentCard == null) {
                return;
            }
        }
        // A card taken from the queue just above is aged in the same call, so it starts at age 1;
        // a card started by a queue method stays at age 0 until the next tick.
        ++this.currentAge;
        // Intro title example: 28 + 90 + 34 = 152, so ages up to 151 are rendered and the next
        // card starts at age 0 here.
        if (this.currentAge >= this.currentCard.totalDuration()) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    /**
     * Setting night stats always switches the preparation panel off, even when active is false.
     */
    public void updateNightStats(boolean active, int hostileKills, long survivedSeconds, long nextChestSeconds) {
        this.preparationStatsActive = false;
        this.nightStatsActive = active;
        this.hostileKills = hostileKills;
        this.survivedSeconds = survivedSeconds;
        this.nextChestSeconds = nextChestSeconds;
    }

    /**
     * An inactive update leaves nightStatsActive untouched; only an active one hides the night
     * panel.
     */
    public void updatePreparationStats(boolean active, long remainingSeconds) {
        this.preparationStatsActive = active;
        this.preparationRemainingSeconds = remainingSeconds;
        if (active) {
            this.nightStatsActive = false;
        }
    }

    /**
     * The stats panel is drawn even when no card is showing; hideGui suppresses both.
     */
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.options.hideGui) {
            return;
        }
        this.renderNightStats(guiGraphics, client);
        if (this.currentCard == null) {
            return;
        }
        float alpha = this.currentCard.alphaAt(this.currentAge);
        // Skips frames that are nearly invisible; alphaAt returns 0 at age 0, so a card started
        // outside tick is not drawn until it has aged.
        if (alpha <= 0.01f) {
            return;
        }
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();
        if (this.currentCard.darkenScreen()) {
            // At full opacity the backdrop alpha is 135 of 255, about 53 percent black.
            int overlayAlpha = Math.min(170, Math.max(0, (int)(alpha * 135.0f)));
            int overlayColor = overlayAlpha << 24;
            guiGraphics.fill(0, 0, screenWidth, screenHeight, overlayColor);
        }
        // Texture cards are drawn only as a poster, and their text fields are ignored.
        if (this.currentCard.texture() != null) {
            this.renderPoster(guiGraphics, this.currentCard, screenWidth, screenHeight, alpha);
            return;
        }
        Font font = client.font;
        // Example: alpha 0.5 gives byte 127, so the main colour becomes 0x7FF2E9D8.
        int mainColor = this.withAlpha(0xF2E9D8, alpha);
        int secondaryColor = this.withAlpha(0xC8BCA6, alpha);
        int detailColor = this.withAlpha(0xA89C89, alpha);
        // Y positions are fractions of screen height, and each scale is an upper bound that
        // drawScaledCentered lowers to fit the width fraction.
        switch (this.currentCard.style()) {
            case HUGE:
                this.drawScaledCentered(guiGraphics, font, this.currentCard.title(), screenWidth / 2, (int)(screenHeight * 0.38), mainColor, 5.4f, 0.9);
                break;
            case MEDIUM:
                this.drawScaledCentered(guiGraphics, font, this.currentCard.title(), screenWidth / 2, (int)(screenHeight * 0.42), secondaryColor, 2.8f, 0.82);
                break;
            case WIDE:
                this.drawScaledCentered(guiGraphics, font, this.currentCard.title(), screenWidth / 2, (int)(screenHeight * 0.38), mainColor, 3.2f, 0.9);
                if (this.currentCard.subtitle() != null) {
                    this.drawScaledCentered(guiGraphics, font, this.currentCard.subtitle(), screenWidth / 2, (int)(screenHeight * 0.58), secondaryColor, 1.55f, 0.84);
                }
                if (this.currentCard.detail() != null) {
                    this.drawScaledCentered(guiGraphics, font, this.currentCard.detail(), screenWidth / 2, (int)(screenHeight * 0.7), detailColor, 1.15f, 0.86);
                }
                break;
            // A poster-style card without a texture draws nothing beyond the optional backdrop.
            case POSTER:
                break;
        }
    }

    public void clear() {
        this.queue.clear();
        this.currentCard = null;
        this.currentAge = 0;
        this.preparationStatsActive = false;
        this.preparationRemainingSeconds = 0L;
        this.nightStatsActive = false;
        this.hostileKills = 0;
        this.survivedSeconds = 0L;
        this.nextChestSeconds = 0L;
    }

    /**
     * Pending cards are dropped, but a card already on screen keeps playing and the intro follows
     * it.
     */
    private void queueIntro() {
        this.queue.clear();
        // Durations are 152, 144 and 244 ticks, 540 ticks in all.
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.intro.title"), null, null, 28, 90, 34, false, CinematicStyle.HUGE, null));
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.intro.author"), null, null, 26, 86, 32, false, CinematicStyle.MEDIUM, null));
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.intro.objective"), null, null, 26, 172, 46, false, CinematicStyle.HUGE, null));
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    /**
     * Expects "kills:survived:nextChest", e.g. "12:340:60". A wrong part count or a non-number
     * leaves the stats unchanged.
     */
    private void handleNightStatsSequence(String sequenceId) {
        String payload = sequenceId.substring(HuntcoreUiPackets.NIGHT_STATS_PREFIX.length());
        String[] parts = payload.split(":");
        if (parts.length != 3) {
            return;
        }
        try {
            int parsedKills = Integer.parseInt(parts[0]);
            long parsedSurvivedSeconds = Long.parseLong(parts[1]);
            long parsedNextChestSeconds = Long.parseLong(parts[2]);
            this.updateNightStats(true, parsedKills, parsedSurvivedSeconds, parsedNextChestSeconds);
        } catch (NumberFormatException exception) {
        }
    }

    /**
     * The payload is a single seconds value; a non-number leaves the stats unchanged.
     */
    private void handlePreparationStatsSequence(String sequenceId) {
        String payload = sequenceId.substring(HuntcoreUiPackets.PREPARATION_STATS_PREFIX.length());
        try {
            long parsedRemainingSeconds = Long.parseLong(payload);
            this.updatePreparationStats(true, parsedRemainingSeconds);
        } catch (NumberFormatException exception) {
        }
    }

    /**
     * The sound plays at once, even when the card has to wait behind others in the queue.
     */
    private void queueSurvivalWarning() {
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.warning.survive"), null, null, 20, 130, 48, false, CinematicStyle.HUGE, null));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 1.4f, 0.75f);
        }
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    /**
     * Unlike the survival card, this one darkens the screen while it shows.
     */
    private void queueWitherWarning() {
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.warning.wither"), null, null, 18, 142, 56, true, CinematicStyle.HUGE, null));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.playSound(SoundEvents.WITHER_SPAWN, 1.25f, 0.92f);
            client.player.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 0.95f, 0.72f);
        }
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    private void queuePhaseTwoWarning() {
        this.queue.addLast(new CinematicCard(Component.translatable("huntcore.cinematic.warning.phase_two"), null, null, 18, 124, 42, true, CinematicStyle.HUGE, null));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.playSound(SoundEvents.RAID_HORN.value(), 1.0f, 0.78f);
        }
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    private void queueKillMilestoneCard(String cardTextureId) {
        // A short card of 4 + 18 + 8 = 30 ticks, drawn as a poster from the texture named in the
        // payload.
        this.queue.addLast(new CinematicCard(null, null, null, 4, 18, 8, true, CinematicStyle.POSTER, Identifier.fromNamespaceAndPath("huntcore", "textures/gui/kill_cards/" + cardTextureId + ".png")));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.playSound(SoundEvents.TOTEM_USE, 0.95f, 1.0f);
            client.player.playSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.95f, 1.02f);
            client.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 0.9f);
        }
        if (this.currentCard == null) {
            this.currentCard = this.queue.pollFirst();
            this.currentAge = 0;
        }
    }

    /**
     * When preparation stats are active they replace the night panel completely.
     */
    private void renderNightStats(GuiGraphicsExtractor guiGraphics, Minecraft client) {
        if (this.preparationStatsActive) {
            this.renderPreparationStats(guiGraphics, client);
            return;
        }
        if (!this.nightStatsActive) {
            return;
        }
        Font font = client.font;
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int rightX = screenWidth - 12;
        int activeEffects = client.player == null ? 0 : client.player.getActiveEffects().size();
        // Moves the panel down 26 per active effect, up to five, so topY runs from 12 to 142; two
        // effects give 64.
        int topY = 12 + Math.min(5, activeEffects) * 26;
        int headerColor = 0xFFE7D1A8;
        int labelColor = 0xFFCDBB9A;
        int valueColor = 0xFFF2E9D8;
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.night_header"), rightX, topY, headerColor);
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.mobs_killed"), rightX, topY + 11, labelColor);
        // Row offsets of 11 for labels and 17 after each scaled value leave room for the scaled
        // text.
        this.drawScaledRightAligned(guiGraphics, font, Component.literal(Integer.toString(this.hostileKills)), rightX, topY + 22, valueColor, 1.3f);
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.survived"), rightX, topY + 39, labelColor);
        this.drawScaledRightAligned(guiGraphics, font, Component.literal(this.formatClock(this.survivedSeconds)), rightX, topY + 50, valueColor, 1.22f);
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.next_chest"), rightX, topY + 67, labelColor);
        this.drawScaledRightAligned(guiGraphics, font, Component.literal(this.formatClock(this.nextChestSeconds)), rightX, topY + 78, valueColor, 1.1f);
    }

    private void renderPreparationStats(GuiGraphicsExtractor guiGraphics, Minecraft client) {
        Font font = client.font;
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int rightX = screenWidth - 12;
        int activeEffects = client.player == null ? 0 : client.player.getActiveEffects().size();
        int topY = 12 + Math.min(5, activeEffects) * 26;
        int headerColor = 0xFFE7D1A8;
        int labelColor = 0xFFCDBB9A;
        int valueColor = 0xFFF2E9D8;
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.preparation_header"), rightX, topY, headerColor);
        this.drawRightAligned(guiGraphics, font, Component.translatable("huntcore.hud.until_night"), rightX, topY + 11, labelColor);
        this.drawScaledRightAligned(guiGraphics, font, Component.literal(this.formatClock(this.preparationRemainingSeconds)), rightX, topY + 22, valueColor, 1.24f);
    }

    private void drawRightAligned(GuiGraphicsExtractor guiGraphics, Font font, Component text, int rightX, int y, int color) {
        int x = rightX - font.width(text);
        guiGraphics.text(font, text, x, y, color, false);
    }

    /**
     * Coordinates are divided by the scale before the pose is scaled, so the text's right edge
     * lands at rightX. Example: rightX 308, scale 1.3, width 20 gives drawX 217, which is about
     * 282 to 308 on screen.
     */
    private void drawScaledRightAligned(GuiGraphicsExtractor guiGraphics, Font font, Component text, int rightX, int y, int color, float scale) {
        int textWidth = Math.max(1, font.width(text));
        float scaledRightX = rightX / scale;
        float scaledY = y / scale;
        int drawX = Math.round(scaledRightX - textWidth);
        int drawY = Math.round(scaledY);
        Matrix3x2fStack pose = guiGraphics.pose();
        pose.pushMatrix();
        pose.scale(scale, scale);
        guiGraphics.text(font, text, drawX, drawY, color, false);
        pose.popMatrix();
    }

    /**
     * Scale is the smaller of baseScale and the width that fits. Example: screen 400 wide,
     * fraction 0.9 gives 360; a 100-pixel title at 5.4 would be 540, so scale becomes 3.6. The
     * width is floored at 1 to avoid dividing by zero.
     */
    private void drawScaledCentered(GuiGraphicsExtractor guiGraphics, Font font, Component text, int centerX, int y, int color, float baseScale, double maxWidthFraction) {
        int textWidth = Math.max(1, font.width(text));
        float maxWidth = (float)(Minecraft.getInstance().getWindow().getGuiScaledWidth() * maxWidthFraction);
        float scale = Math.min(baseScale, maxWidth / textWidth);
        float scaledCenterX = centerX / scale;
        float scaledY = y / scale;
        float scaledTextWidth = textWidth / 2.0f;
        int drawX = Math.round(scaledCenterX - scaledTextWidth);
        int drawY = Math.round(scaledY);
        Matrix3x2fStack pose = guiGraphics.pose();
        pose.pushMatrix();
        pose.scale(scale, scale);
        guiGraphics.text(font, text, drawX, drawY, color, false);
        pose.popMatrix();
    }

    /**
     * The texture is treated as 1280 square and fitted inside 34 percent of the width and 42
     * percent of the height. Example: 480x270 gives min(0.1275, 0.0886), so the base size is 113.
     */
    private void renderPoster(GuiGraphicsExtractor guiGraphics, CinematicCard card, int screenWidth, int screenHeight, float alpha) {
        int textureWidth = 1280;
        int textureHeight = 1280;
        float fitScale = Math.min(screenWidth * 0.34f / textureWidth, screenHeight * 0.42f / textureHeight);
        int baseWidth = Math.max(1, Math.round(textureWidth * fitScale));
        int baseHeight = Math.max(1, Math.round(textureHeight * fitScale));
        // Dividing by duration minus one makes progress reach 1 at the last rendered age, and the
        // floor of 1 avoids dividing by zero.
        float total = Math.max(1.0f, card.totalDuration() - 1);
        float progress = Mth.clamp(this.currentAge / total, 0.0f, 1.0f);
        // First quarter slides the poster in, the rest wobbles and settles.
        float entrance = Mth.clamp(progress / 0.25f, 0.0f, 1.0f);
        float settle = Mth.clamp((progress - 0.25f) / 0.75f, 0.0f, 1.0f);
        // Cubic curve that moves fast at first and slows near the end of the entrance; the settle
        // curve below is quadratic.
        float easeIn = 1.0f - (float)Math.pow(1.0f - entrance, 3.0);
        float easeOut = 1.0f - (float)Math.pow(1.0f - settle, 2.0);
        float startX = -screenWidth * 0.34f;
        float endX = 0.0f;
        // During the entrance the poster slides in from 34 percent of the width off-centre to the
        // left. Afterwards it sways by up to 8 pixels, damped as settle approaches 1.
        float offsetX = entrance < 1.0f ? Mth.lerp(easeIn, startX, endX) : Mth.sin((progress - 0.25f) * 7.5f) * 8.0f * (1.0f - easeOut);
        // The entrance arcs up to 22 pixels upward at its midpoint, then a smaller bob follows.
        float offsetY = entrance < 1.0f ? Mth.sin(entrance * (float)Math.PI) * -22.0f : Mth.sin((progress - 0.25f) * 8.5f) * 6.0f * (1.0f - easeOut * 0.65f);
        // Grows from 0.62 to 0.86 during the entrance, then pulses by at most 0.02 around 0.86.
        float scale = entrance < 1.0f ? 0.62f + 0.24f * easeIn : 0.86f + Mth.sin((progress - 0.25f) * 6.5f) * 0.02f * (1.0f - easeOut * 0.75f);
        float rotationDegrees = entrance < 1.0f ? Mth.lerp(easeIn, -32.0f, 0.0f) : Mth.sin((progress - 0.25f) * 7.5f) * 4.5f * (1.0f - easeOut * 0.7f);
        Matrix3x2fStack pose = guiGraphics.pose();
        pose.pushMatrix();
        // Translate, then rotate, then scale, with the blit centred on the origin, so rotation and
        // scaling pivot on the poster's centre.
        pose.translate(screenWidth / 2.0f + offsetX, screenHeight / 2.0f + offsetY);
        pose.rotate((float)Math.toRadians(rotationDegrees));
        pose.scale(scale, scale);
        // ARGB.white(alpha) tints the texture with the card's fade opacity.
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, card.texture(), -baseWidth / 2, -baseHeight / 2, 0.0f, 0.0f, baseWidth, baseHeight, textureWidth, textureHeight, textureWidth, textureHeight, ARGB.white(alpha));
        pose.popMatrix();
    }

    private int withAlpha(int rgb, float alpha) {
        int clampedAlpha = Math.min(255, Math.max(0, (int)(alpha * 255.0f)));
        return clampedAlpha << 24 | rgb;
    }

    /**
     * Example: 125 gives "02:05" and 3725 gives "1:02:05"; minutes are only shown unwrapped when
     * under an hour.
     */
    private String formatClock(long totalSeconds) {
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            long remainingMinutes = totalSeconds % 3600L / 60L;
            return "%d:%02d:%02d".formatted(hours, remainingMinutes, seconds);
        }
        return "%02d:%02d".formatted(minutes, seconds);
    }

    private enum CinematicStyle {
        HUGE,
        MEDIUM,
        WIDE,
        POSTER
    }

    /**
     * Fade-in, hold and fade-out counts are in ticks.
     */
    private record CinematicCard(Component title, Component subtitle, Component detail, int fadeInTicks, int holdTicks, int fadeOutTicks, boolean darkenScreen, CinematicStyle style, Identifier texture) {
        int totalDuration() {
            return this.fadeInTicks + this.holdTicks + this.fadeOutTicks;
        }

        /**
         * Example with fade-in 28 and hold 90: age 14 gives 0.5, ages 28 to 117 give 1, and with
         * fade-out 34, age 135 gives 1 - 17/34 = 0.5.
         */
        float alphaAt(int age) {
            if (age <= 0) {
                return 0.0f;
            }
            if (age < this.fadeInTicks) {
                return (float)age / Math.max(1, this.fadeInTicks);
            }
            if (age < this.fadeInTicks + this.holdTicks) {
                return 1.0f;
            }
            int fadeOutAge = age - this.fadeInTicks - this.holdTicks;
            float fadeOutProgress = (float)fadeOutAge / Math.max(1, this.fadeOutTicks);
            return Math.max(0.0f, 1.0f - fadeOutProgress);
        }
    }
}
