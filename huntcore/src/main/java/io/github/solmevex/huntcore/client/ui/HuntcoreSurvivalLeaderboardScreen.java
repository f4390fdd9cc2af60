/*
 * Shows completed survival lives from HuntcoreRunHistory in a table that can be filtered by
 * difficulty, sorted by time or kills, paged, and deleted row by row. Rendering and clicks both
 * rebuild the same filtered, sorted list from the current filter, sortField and descending state.
 * Because both sides use that list, a row number on screen maps to the same entry in both places.
 * Changing the sort rebuilds the widgets so the sort button labels refresh, while filter and page
 * changes only clear the selection. A click on a row stores its run id and enables the delete
 * button.
 */
package io.github.solmevex.huntcore.client.ui;

import io.github.solmevex.huntcore.client.stats.HuntcoreRunHistory;
import io.github.solmevex.huntcore.config.HuntcoreDifficulty;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public final class HuntcoreSurvivalLeaderboardScreen extends Screen {
    private enum SortField {
        TIME,
        KILLS
    }

    private final Screen parent;
    private HuntcoreDifficulty filter;
    private int page;
    /**
     * The selection is kept as a run id, not a row index, so the highlight and delete follow the
     * entry itself; it is null when nothing is selected.
     */
    private String selectedRunId;
    private SortField sortField = SortField.TIME;
    private boolean descending = true;
    private Button deleteButton;
    /**
     * Caches one skin lookup per player UUID for the lifetime of this screen, so each face is
     * requested once and then queried every frame.
     */
    private final Map<UUID, Supplier<PlayerSkinRenderCache.RenderInfo>> skins = new HashMap<>();

    public HuntcoreSurvivalLeaderboardScreen(Screen parent) {
        super(Component.literal("Huntcore Survival Records"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Four 60-pixel buttons spaced 68 apart span 264 pixels, which is twice 132, so the filter
        // row is centred.
        int left = this.width / 2 - 132;
        this.addRenderableWidget(Button.builder(Component.literal("ALL"), button -> this.setFilter(null))
                .bounds(left, 34, 60, 20)
                .build());
        this.addRenderableWidget(Button.builder(HuntcoreDifficulty.EASY.displayName(), button -> this.setFilter(HuntcoreDifficulty.EASY))
                .bounds(left + 68, 34, 60, 20)
                .build());
        this.addRenderableWidget(Button.builder(HuntcoreDifficulty.MEDIUM.displayName(), button -> this.setFilter(HuntcoreDifficulty.MEDIUM))
                .bounds(left + 136, 34, 60, 20)
                .build());
        this.addRenderableWidget(Button.builder(HuntcoreDifficulty.HARD.displayName(), button -> this.setFilter(HuntcoreDifficulty.HARD))
                .bounds(left + 204, 34, 60, 20)
                .build());
        int rowLeft = this.width / 2 - 150;
        this.addSortButton("Time", SortField.TIME, rowLeft + 125);
        this.addSortButton("Kills", SortField.KILLS, rowLeft + 202);
        int buttonY = this.height - 28;
        this.addRenderableWidget(Button.builder(Component.literal("<"), button -> this.changePage(-1))
                .bounds(this.width / 2 - 145, buttonY, 34, 20)
                .build());
        this.deleteButton = Button.builder(Component.literal("Delete selected"), button -> this.deleteSelected())
                .bounds(this.width / 2 - 104, buttonY, 112, 20)
                .build();
        // init runs again on every widget rebuild, so the delete button's enabled state is
        // restored from the current selection.
        this.deleteButton.active = this.selectedRunId != null;
        this.addRenderableWidget(this.deleteButton);
        this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> this.onClose())
                .bounds(this.width / 2 + 15, buttonY, 82, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal(">"), button -> this.changePage(1))
                .bounds(this.width / 2 + 111, buttonY, 34, 20)
                .build());
    }

    private void addSortButton(String label, SortField field, int x) {
        // The arrow is baked into the label when the button is built, so toggleSort has to rebuild
        // widgets for the label to change; fields that are not active show the two-way arrow.
        String direction = this.sortField == field ? (this.descending ? " ↑" : " ↓") : " ↕";
        this.addRenderableWidget(Button.builder(Component.literal(label + direction), button -> this.toggleSort(field))
                .bounds(x, 78, 60, 16)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 13, 0xFFFFFFFF);
        List<HuntcoreRunHistory.RunEntry> entries = this.visibleEntries();
        int rowsPerPage = this.rowsPerPage();
        // Ceiling division, for example 25 entries at 8 rows gives (25+7)/8 = 4 pages; an empty
        // list still counts as one page.
        int pageCount = Math.max(1, (entries.size() + rowsPerPage - 1) / rowsPerPage);
        // Pulls the page back if the list shrank, for example after a window resize raised
        // rowsPerPage.
        this.page = Math.min(this.page, pageCount - 1);
        graphics.centeredText(this.font, Component.literal("Page " + (this.page + 1) + "/" + pageCount + "  |  " + entries.size() + " lives"), this.width / 2, this.height - 44, 0xFFAAAAAA);
        if (entries.isEmpty()) {
            graphics.centeredText(this.font, Component.literal("No completed lives yet"), this.width / 2, this.height / 2, 0xFFAAAAAA);
            return;
        }
        int x = this.width / 2 - 150;
        int first = this.page * rowsPerPage;
        for (int index = first; index < Math.min(entries.size(), first + rowsPerPage); index++) {
            var entry = entries.get(index);
            // Each row sits 18 pixels below the last, starting at 105. The highlight from y-4 to
            // y+14 matches the 101-based hit area in mouseClicked.
            int y = 105 + (index - first) * 18;
            if (entry.id().equals(this.selectedRunId)) {
                graphics.fill(x - 5, y - 4, x + 345, y + 14, 0x805588BB);
            }
            // The rank is the position in the whole sorted list, so numbering continues across
            // pages.
            graphics.text(this.font, Component.literal((index + 1) + "."), x, y, 0xFFFFFFFF);
            PlayerFaceExtractor.extractRenderState(graphics, this.playerSkin(entry), x + 23, y - 2, 12);
            // Names are cut to 82 pixels so they end at x+122, before the time column at x+130.
            String name = this.font.plainSubstrByWidth(entry.playerName(), 82);
            graphics.text(this.font, Component.literal(name), x + 40, y, 0xFFFFFFFF);
            graphics.text(this.font, Component.literal(formatTime(entry.survivedTicks())), x + 130, y, 0xFFDDDDDD);
            graphics.text(this.font, Component.literal("Kills: " + entry.hostileKills()), x + 207, y, 0xFFDDDDDD);
            // Difficulty is stored as a string; a value that is not a known enum name is shown as
            // it is.
            try {
                HuntcoreDifficulty entryDifficulty = HuntcoreDifficulty.valueOf(entry.difficulty());
                graphics.text(this.font, entryDifficulty.displayName(), x + 275, y, 0xFFFFFFFF);
            } catch (IllegalArgumentException ignored) {
                graphics.text(this.font, entry.difficulty(), x + 275, y, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        if (super.mouseClicked(event, isDoubleClick)) {
            return true;
        }
        if (event.button() != 0) return false;
        int x = this.width / 2 - 150;
        int rowsPerPage = this.rowsPerPage();
        // The cast truncates toward zero, so a click at y=95 gives (int)(-6)/18 = 0. That is why
        // the separate event.y() < 101 check is needed to reject clicks above the first row.
        int visibleRow = (int) (event.y() - 101) / 18;
        if (event.x() < x - 5 || event.x() > x + 345 || visibleRow < 0 || visibleRow >= rowsPerPage || event.y() < 101 || event.y() >= 101 + rowsPerPage * 18) {
            return false;
        }
        List<HuntcoreRunHistory.RunEntry> entries = this.visibleEntries();
        // This maps to the same entry that was drawn, because visibleEntries is recomputed from
        // unchanged state.
        int entryIndex = this.page * rowsPerPage + visibleRow;
        if (entryIndex >= entries.size()) return false;
        this.selectedRunId = entries.get(entryIndex).id();
        this.deleteButton.active = true;
        return true;
    }

    private List<HuntcoreRunHistory.RunEntry> visibleEntries() {
        // Ties are broken by run id, so equal times or kills keep the same order between drawing
        // and clicking.
        Comparator<HuntcoreRunHistory.RunEntry> comparator = this.sortField == SortField.TIME
                ? Comparator.comparingLong(HuntcoreRunHistory.RunEntry::survivedTicks)
                : Comparator.comparingInt(HuntcoreRunHistory.RunEntry::hostileKills);
        if (this.descending) {
            comparator = comparator.reversed();
        }
        // A null filter keeps every entry; otherwise the enum name must equal the stored
        // difficulty string exactly.
        return HuntcoreRunHistory.list().stream()
                .filter(entry -> this.filter == null || this.filter.name().equals(entry.difficulty()))
                .sorted(comparator.thenComparing(HuntcoreRunHistory.RunEntry::id))
                .toList();
    }

    private int rowsPerPage() {
        // Reserves 145 pixels for the header and footer, with at least 3 rows; for example a
        // height of 289 gives 144/18 = 8 rows.
        return Math.max(3, (this.height - 145) / 18);
    }

    private void toggleSort(SortField field) {
        // Picking a new field starts descending, and picking the active field again flips the
        // direction.
        boolean nextDescending = this.sortField != field || !this.descending;
        this.sortField = field;
        this.descending = nextDescending;
        this.page = 0;
        this.clearSelection();
        this.rebuildWidgets();
    }

    private void changePage(int direction) {
        int pageCount = Math.max(1, (this.visibleEntries().size() + this.rowsPerPage() - 1) / this.rowsPerPage());
        this.page = Math.max(0, Math.min(pageCount - 1, this.page + direction));
        this.clearSelection();
    }

    private void deleteSelected() {
        // The page is only cleared and re-clamped when the delete succeeds. For example, removing
        // the sole entry on the last page moves back one page.
        if (this.selectedRunId != null && HuntcoreRunHistory.delete(this.selectedRunId)) {
            this.clearSelection();
            int pageCount = Math.max(1, (this.visibleEntries().size() + this.rowsPerPage() - 1) / this.rowsPerPage());
            this.page = Math.min(this.page, pageCount - 1);
        }
    }

    private void clearSelection() {
        this.selectedRunId = null;
        // deleteButton is null until init has run, so the guard avoids a failure if this is called
        // earlier.
        if (this.deleteButton != null) this.deleteButton.active = false;
    }

    private PlayerSkin playerSkin(HuntcoreRunHistory.RunEntry entry) {
        UUID skinId;
        try {
            // An id that cannot be parsed falls back to the local user's profile id, so that row
            // shows the current user's face.
            skinId = UUID.fromString(entry.playerId());
        } catch (IllegalArgumentException ignored) {
            skinId = Minecraft.getInstance().getUser().getProfileId();
        }
        // The supplier is cached per UUID, but get() runs on every frame, so the face picks up the
        // skin once it has loaded.
        return this.skins.computeIfAbsent(skinId, id -> Minecraft.getInstance().playerSkinRenderCache().createLookup(ResolvableProfile.createUnresolved(id))).get().playerSkin();
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(this.parent);
    }

    private void setFilter(HuntcoreDifficulty difficulty) {
        this.filter = difficulty;
        this.page = 0;
        this.clearSelection();
    }

    private static String formatTime(long ticks) {
        // There are 20 ticks per second, and negative values clamp to zero. For example, 75725
        // ticks gives 3786 seconds, which is 1 hour, 3 minutes and 6 seconds, or 01:03:06.
        long seconds = Math.max(0L, ticks / 20L);
        long hours = seconds / 3600L;
        long minutes = seconds / 60L % 60L;
        long remainingSeconds = seconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }
}
