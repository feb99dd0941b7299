package com.dalletia.mycomancy.client.guidebook;

import com.dalletia.mycomancy.recipe.FermenterRecipe;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.dalletia.mycomancy.recipe.StumpRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only viewer for a single guidebook page.
 *
 * <p>Each content block is a {@link GuidebookContent} case. Recipes are looked up in the client
 * recipe manager once when the screen opens, then drawn every frame.</p>
 */
public class GuidebookPageScreen extends GuidebookBaseScreen {
    /**
     * Text blocks advance by this many pixels per wrapped line, both when measuring and when
     * drawing.
     */
    private static final int LINE_H = 9;
    /**
     * Added after every block, locked or empty ones included, so measured height and drawn layout
     * stay in step.
     */
    private static final int BLOCK_GAP = 8;
    // Offset of the scissored content strip below the page top.
    private static final int CONTENT_Y_OFF = 4;
    /** Visible page area. */
    private static final int CONTENT_H = 135;

    /**
     * Slot cells are 18×18: a 1px border around a 16×16 item.
     */
    private static final int SLOT = 18;
    /**
     * Height of the 3×3 crafting grid: 3 × 18 = 54.
     */
    private static final int RECIPE_H = SLOT * 3;
    /**
     * Label line (9) + 4px gap + two slot rows (36) = 49.
     */
    private static final int FERMENTER_RECIPE_H = SLOT * 2 + 13;
    /**
     * Label line (9) + one slot row (18) + 4px = 31. The furnace plate also uses this height.
     */
    private static final int STUMP_RECIPE_H = 9 + SLOT + 4;
    // Neutral recipe-slot colors, kept independent of the theme palette.
    private static final int SLOT_BORDER = 0xFF3B2400;
    private static final int SLOT_FILL = 0xFFC8B48A;
    private static final int OUT_FILL = 0xFFDEC898;

    private final GuidebookPage page;
    private final GuidebookCategory category;
    private final int pageIndex;
    private final Screen parent;

    private int scrollOffset = 0;
    private int totalContentH = 0;
    private int contentX;
    private int contentY;
    private int mouseX;
    private int mouseY;
    /**
     * Keyed by block instance, so lookups must pass the same objects that page.content() returned
     * here.
     */
    private final Map<GuidebookContent, Prepared> prepared = new IdentityHashMap<>();
    private ItemStack hovered = ItemStack.EMPTY;
    private boolean initialized = false;

    public GuidebookPageScreen(GuidebookPage page, GuidebookCategory category, int pageIndex, Screen parent) {
        super(Component.literal(page.title()));
        this.page = page;
        this.category = category;
        this.pageIndex = pageIndex;
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();

        // Reading a page marks it read; this is also what clears the "New" notices.
        GuidebookReadState.markRead(page);
        // The saved scroll offset carries over only when reopening the same page. Any other page
        // starts at the top.
        // A resize re-runs init on this screen and keeps the current offset.
        if (initialized) {
            resumeScrollOffset = scrollOffset;
        } else if (!page.id().equals(resumePageId)) {
            resumeScrollOffset = 0;
        }
        initialized = true;
        resumeCategoryId = category.id();
        resumePageId = page.id();
        resumePageIndex = pageIndex;

        scrollOffset = resumeScrollOffset;
        contentX = pageX;
        contentY = pageY + CONTENT_Y_OFF;
        totalContentH = measureContentHeight();
        scrollOffset = Mth.clamp(scrollOffset, 0, Math.max(0, totalContentH - CONTENT_H));
        prepareRecipes();

        // Back button at the foot of the page, inside the single column.
        addRenderableWidget(new EntryButton(pageX, pageY + 143, 137,
                Component.translatable("gui.mycomancy.derelic_journal.back"), () -> minecraft.setScreen(parent)));
    }

    /**
     * How tall the content is, for the scroll range. Every block keeps its height whether it is
     * locked or not, plus a gap after each block.
     */
    private int measureContentHeight() {
        int h = 0;
        boolean pageLocked = !isUnlocked(page.unlock());
        for (GuidebookContent block : page.content()) {
            // blockHeight must match how far renderContent advances y for each block. Otherwise
            // the scroll range and the drawn content disagree.
            h += blockHeight(block, pageLocked) + BLOCK_GAP;
        }
        return h;
    }

    private int blockHeight(GuidebookContent block, boolean pageLocked) {
        return switch (block) {
            case GuidebookContent.Text t -> {
                boolean locked = pageLocked || !isUnlocked(t.unlock());
                // Locked text wraps its raw string, not the parsed one, exactly as renderContent
                // does, so the line counts match.
                Component comp = locked
                        ? Component.literal(t.text()).withStyle(LOCKED_STYLE)
                        : parseText(t.text());
                yield font.split(comp, 137).size() * LINE_H;
            }
            case GuidebookContent.Image img -> img.height() + 4;
            case GuidebookContent.Recipe ignored -> RECIPE_H;
            // Every machine other than "fermenter", furnace included, takes the 31px plate height.
            case GuidebookContent.MachineRecipe r -> r.machine().equals("fermenter")
                    ? FERMENTER_RECIPE_H
                    : STUMP_RECIPE_H;
        };
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        drawBook(g);

        boolean pageLocked = !isUnlocked(page.unlock());
        Component titleComp = pageLocked
                ? Component.literal(page.title()).withStyle(LOCKED_STYLE)
                : Component.literal(page.title());
        drawPageTitle(g, titleComp, page.icon());

        // ── Content strip (scissored) ─────────────────────────────────────
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        hovered = ItemStack.EMPTY;
        // The strip starts 2px above contentY. drawItem's hover test uses the same vertical
        // bounds.
        g.enableScissor(contentX, contentY - 2, contentX + 137, contentY + CONTENT_H);
        renderContent(g, contentX, contentY - scrollOffset, pageLocked);
        g.disableScissor();

        // Scroll indicator along the single column's edge.
        if (totalContentH > CONTENT_H) {
            // The bar is proportional to the visible fraction, with a minimum of 8px. For example,
            // 270px of content gives 135*135/270 = 67. The enclosing check keeps maxOff above
            // zero.
            int barH = Math.max(8, (CONTENT_H * CONTENT_H) / totalContentH);
            int maxOff = totalContentH - CONTENT_H;
            // Runs from contentY at offset 0 to contentY + CONTENT_H - barH at maxOff.
            int barY = contentY + (scrollOffset * (CONTENT_H - barH)) / maxOff;
            int barX = contentX + 137 + 2;
            g.fill(barX, contentY, barX + 2, contentY + CONTENT_H, 0xFFB09070);
            g.fill(barX, barY, barX + 2, barY + barH, SLOT_BORDER);
        }

        // Footer rule and the back button, below the content.
        drawPageRule(g, pageY + 141);
        // Widgets draw after the scissor is disabled, so the back button below the strip is not
        // clipped.
        super.render(g, mouseX, mouseY, partialTick);

        // Deferred to last so the slot-item tooltip draws above every plate and widget.
        if (!hovered.isEmpty()) {
            g.renderTooltip(font, hovered, mouseX, mouseY);
        }
    }

    /** Draws {@code stack} in a slot cell at ({@code slotX},{@code slotY}), then its count/durability. */
    private void drawItem(GuiGraphics g, ItemStack stack, int slotX, int slotY) {
        // Offset by 1 so the 16×16 item sits inside the slot's border.
        g.renderItem(stack, slotX + 1, slotY + 1);
        g.renderItemDecorations(font, stack, slotX + 1, slotY + 1);
        // The tooltip is deferred to the end of render() (see above), so here it's only recorded.
        boolean inSlot = mouseX >= slotX && mouseX < slotX + SLOT && mouseY >= slotY && mouseY < slotY + SLOT;
        // Items scrolled outside the scissored strip are still positioned, so this keeps them from
        // producing a tooltip.
        boolean visible = mouseY >= contentY - 2 && mouseY < contentY + CONTENT_H;
        if (inSlot && visible) {
            // When cells overlap, the last one drawn under the cursor wins.
            hovered = stack;
        }
    }

    // ── Content ───────────────────────────────────────────────────────────

    private void renderContent(GuiGraphics g, int x, int y, boolean pageLocked) {
        for (GuidebookContent block : page.content()) {
            // The `unlock` gate: locked text is drawn in the locked style, locked images become a
            // plain fill, and locked recipes leave their space empty.
            boolean locked = pageLocked || !isUnlocked(block.unlock());

            switch (block) {
                case GuidebookContent.Text t -> {
                    Component comp = locked
                            ? Component.literal(t.text()).withStyle(LOCKED_STYLE)
                            : parseText(t.text());
                    for (FormattedCharSequence line : font.split(comp, 137)) {
                        g.drawString(font, line, x, y, 0xFF1B1B1B, false);
                        y += LINE_H;
                    }
                }
                case GuidebookContent.Image img -> {
                    if (locked) {
                        g.fill(x, y, x + img.width(), y + img.height(), 0xFFB09070);
                    } else {
                        g.blit(img.texture(), x, y, 0.0F, 0.0F,
                                img.width(), img.height(), img.width(), img.height());
                    }
                    y += img.height() + 4;
                }
                case GuidebookContent.Recipe r -> {
                    Prepared recipe = prepared.get(r);
                    // A locked or unresolved recipe still reserves its height, keeping later
                    // blocks where blockHeight put them.
                    if (!locked && recipe != null) renderRecipeGrid(g, recipe, x, y);
                    y += RECIPE_H;
                }
                case GuidebookContent.MachineRecipe r -> {
                    Prepared recipe = prepared.get(r);
                    if (!locked && recipe != null) {
                        switch (r.machine()) {
                            case "fermenter" -> renderFermenterRecipe(g, recipe, x, y);
                            case "furnace"   -> renderFurnaceRecipe(g, recipe, x, y);
                            default          -> renderStumpRecipe(g, recipe, x, y); // "stump" and any other machine
                        }
                    }
                    y += r.machine().equals("fermenter") ? FERMENTER_RECIPE_H : STUMP_RECIPE_H;
                }
            }
            y += BLOCK_GAP;
        }
    }

    /** A concrete recipe plate: per-slot ingredient candidates (cycled over time) and the output. */
    private record Prepared(List<ItemStack[]> inputs, ItemStack result) {}

    /**
     * Resolves every guidebook recipe/machine-recipe block to real displayable stacks once, so
     * rendering doesn't scan the recipe manager each frame. Anything unresolved is simply not drawn.
     */
    private void prepareRecipes() {
        // init runs again on resize, so stale entries are dropped before rebuilding.
        prepared.clear();
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level nothing is prepared, and every recipe block renders as empty space.
        if (level == null) return;
        for (GuidebookContent block : page.content()) {
            Prepared recipe = switch (block) {
                case GuidebookContent.Recipe r -> prepareCrafting(level, r.item());
                case GuidebookContent.MachineRecipe r -> switch (r.machine()) {
                    case "fermenter" -> prepareFermenter(level, r.item());
                    case "furnace"   -> prepareFurnace(level, r.item());
                    default          -> prepareStump(level, r.item()); // "stump" and any other machine
                };
                // Text and image blocks have nothing to resolve.
                default -> null;
            };
            if (recipe != null) prepared.put(block, recipe);
        }
    }

    @Nullable
    private static Prepared prepareCrafting(Level level, ResourceLocation outputItem) {
        Item item = BuiltInRegistries.ITEM.getOptional(outputItem).orElse(null);
        if (item == null) return null;
        RegistryAccess ra = level.registryAccess();
        // The first crafting recipe whose result is the item wins, in recipe-manager order. Only
        // the item is compared, not the count.
        CraftingRecipe recipe = level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .map(RecipeHolder::value)
                .filter(candidate -> candidate.getResultItem(ra).is(item))
                .findFirst().orElse(null);
        if (recipe == null) return null;

        // Unfilled cells hold an empty ingredient, whose candidate array is empty, so they draw as
        // blank slots.
        Ingredient[] grid = new Ingredient[9];
        Arrays.fill(grid, Ingredient.EMPTY);
        NonNullList<Ingredient> ing = recipe.getIngredients();
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.getWidth(), h = shaped.getHeight();
            for (int r = 0; r < h; r++)
                for (int c = 0; c < w; c++)
                    grid[r * 3 + c] = ing.get(r * w + c); // place the w×h pattern top-left in the 3×3 grid
        } else {
            // Shapeless ingredients fill the grid row by row. Any past the ninth are dropped.
            for (int i = 0; i < Math.min(9, ing.size()); i++) grid[i] = ing.get(i);
        }
        return new Prepared(Arrays.stream(grid).map(Ingredient::getItems).toList(), recipe.getResultItem(ra));
    }

    @Nullable
    private static Prepared prepareFermenter(Level level, ResourceLocation outputItem) {
        Item item = BuiltInRegistries.ITEM.getOptional(outputItem).orElse(null);
        if (item == null) return null;
        FermenterRecipe recipe = level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.FERMENTER.get()).stream()
                .map(RecipeHolder::value)
                .filter(r -> r.getResult().is(item))
                .findFirst().orElse(null);
        if (recipe == null) return null;
        List<ItemStack[]> slots = new ArrayList<>();
        List<Ingredient> inputs = recipe.getInputs();
        // Four slots; each shows only the first candidate of its ingredient, empty slots stay empty.
        for (int i = 0; i < 4; i++) {
            ItemStack[] stacks = i < inputs.size() ? inputs.get(i).getItems() : new ItemStack[0];
            slots.add(stacks.length > 0 ? new ItemStack[]{stacks[0]} : stacks);
        }
        // The result is a single item, regardless of the recipe's output count.
        return new Prepared(slots, new ItemStack(item));
    }

    @Nullable
    private static Prepared prepareStump(Level level, ResourceLocation outputItem) {
        Item item = BuiltInRegistries.ITEM.getOptional(outputItem).orElse(null);
        if (item == null) return null;
        List<StumpRecipe> recipes = level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.STUMP.get()).stream()
                .map(RecipeHolder::value)
                .filter(r -> r.getResult().is(item))
                .toList();
        if (recipes.isEmpty()) return null;
        // Merge the candidates of every recipe for the item, position by position.
        int slotCount = recipes.stream().mapToInt(r -> r.getIngredients().size()).max().orElse(0);
        List<ItemStack[]> slots = new ArrayList<>();
        for (int i = 0; i < slotCount; i++) {
            int idx = i;
            slots.add(recipes.stream()
                    .filter(r -> r.getIngredients().size() > idx)
                    .flatMap(r -> Arrays.stream(r.getIngredients().get(idx).getItems()))
                    .map(ItemStack::getItem).distinct().map(ItemStack::new).toArray(ItemStack[]::new));
        }
        return new Prepared(slots, new ItemStack(item));
    }

    @Nullable
    private static Prepared prepareFurnace(Level level, ResourceLocation outputItem) {
        Item item = BuiltInRegistries.ITEM.getOptional(outputItem).orElse(null);
        if (item == null) return null;
        RegistryAccess ra = level.registryAccess();
        SmeltingRecipe recipe = level.getRecipeManager().getAllRecipesFor(RecipeType.SMELTING).stream()
                .map(RecipeHolder::value)
                .filter(r -> r.getResultItem(ra).is(item))
                .findFirst().orElse(null);
        if (recipe == null) return null;
        ItemStack[] inputs = recipe.getIngredients().getFirst().getItems();
        // Exactly one slot, which renderFurnaceRecipe reads with getFirst().
        List<ItemStack[]> slots = List.<ItemStack[]>of(inputs.length > 0 ? new ItemStack[]{inputs[0]} : inputs);
        return new Prepared(slots, recipe.getResultItem(ra));
    }

    /**
     * Picks one candidate by wall-clock second. The page redraws every frame, so this gives a
     * roughly once-a-second cycle through alternatives with no per-frame state.
     */
    private void drawInput(GuiGraphics g, ItemStack[] stacks, int slotX, int slotY) {
        if (stacks.length == 0) return;
        // Whole seconds since the epoch. With 3 candidates, the slot shows index second % 3 and
        // steps once per second.
        int tick = (int) (System.currentTimeMillis() / 1000L);
        drawItem(g, stacks[tick % stacks.length], slotX, slotY);
    }

    private void renderRecipeGrid(GuiGraphics g, Prepared recipe, int baseX, int baseY) {
        // 3×3 grid, then a pixel arrow, then a single 18×18 output slot.
        int gridX = baseX + 24;
        int gridY = baseY;
        for (int i = 0; i < 9; i++) {
            int sx = gridX + (i % 3) * SLOT;
            int sy = gridY + (i / 3) * SLOT;
            drawSlot(g, sx, sy, SLOT_FILL);
            drawInput(g, recipe.inputs().get(i), sx, sy);
        }
        int arrowX = gridX + 3 * SLOT + 4;
        // Centers the 5px arrow on the middle row: (18 - 5) / 2 ≈ 6.
        int arrowY = gridY + SLOT + 6;
        drawPixelArrow(g, arrowX, arrowY, 0xFFB09070);

        int outX = arrowX + 9 + 4;
        int outY = gridY + SLOT;
        drawOutputSlot(g, outX, outY);
        drawItem(g, recipe.result(), outX, outY);
    }

    private void renderFermenterRecipe(GuiGraphics g, Prepared recipe, int baseX, int baseY) {
        // centered "Fermenting Station" label, then centered 2×2 grid + arrow + output
        String label = "Fermenting Station";
        int labelW = font.width(label);
        int totalW = 2 * SLOT + 4 + 9 + 4 + SLOT; // 71
        // (137 - 71) / 2 = 33.
        int gridX = baseX + (137 - totalW) / 2;
        int labelX = baseX + (137 - labelW) / 2;
        g.drawString(font, label, labelX, baseY, 0xFF777777, false);

        int gridY = baseY + LINE_H + 4;
        for (int i = 0; i < 4; i++) {
            int sx = gridX + (i % 2) * SLOT;
            int sy = gridY + (i / 2) * SLOT;
            drawSlot(g, sx, sy, SLOT_FILL);
            drawInput(g, recipe.inputs().get(i), sx, sy);
        }
        int arrowX = gridX + 2 * SLOT + 4;   // right of the 2×2 grid
        // (36 - 5) / 2 = 15.
        int arrowY = gridY + 15;             // vertically centered on the grid
        drawPixelArrow(g, arrowX, arrowY, 0xFFB09070);

        int outX = arrowX + 9 + 4;
        // (36 - 18) / 2 = 9.
        int outY = gridY + 9;                // single output slot centered on grid height
        drawOutputSlot(g, outX, outY);
        drawItem(g, recipe.result(), outX, outY);
    }

    private void renderStumpRecipe(GuiGraphics g, Prepared recipe, int baseX, int baseY) {
        // centered "Fungal Stump" label, the inputs in a row (one slot per ingredient position),
        // then arrow + output
        int slotCount = recipe.inputs().size();
        String label = "Fungal Stump";
        int labelW = font.width(label);
        // The row stays within 137px for up to five slots (5 × 18 + 35 = 125). With zero slots,
        // only the arrow and output are drawn.
        int totalW = slotCount * SLOT + 4 + 9 + 4 + SLOT;
        int gridX = baseX + (137 - totalW) / 2;
        int labelX = baseX + (137 - labelW) / 2;
        g.drawString(font, label, labelX, baseY, 0xFF777777, false);

        int gridY = baseY + LINE_H + 4;
        for (int i = 0; i < slotCount; i++) {
            int sx = gridX + i * SLOT;
            drawSlot(g, sx, gridY, SLOT_FILL);
            drawInput(g, recipe.inputs().get(i), sx, gridY);
        }
        int arrowX = gridX + slotCount * SLOT + 4;
        int arrowY = gridY + 6;
        drawPixelArrow(g, arrowX, arrowY, 0xFFB09070);

        int outX = arrowX + 9 + 4;
        drawOutputSlot(g, outX, gridY);
        drawItem(g, recipe.result(), outX, gridY);
    }

    private void renderFurnaceRecipe(GuiGraphics g, Prepared recipe, int baseX, int baseY) {
        // centered "Furnace" label, then one input slot + arrow + output
        String label = "Furnace";
        int totalW = SLOT + 4 + 9 + 4 + SLOT; // 53
        // (137 - 53) / 2 = 42.
        int gridX = baseX + (137 - totalW) / 2;
        g.drawString(font, label, baseX + (137 - font.width(label)) / 2, baseY, 0xFF777777, false);

        int gridY = baseY + LINE_H + 4;
        drawSlot(g, gridX, gridY, SLOT_FILL);
        drawInput(g, recipe.inputs().getFirst(), gridX, gridY);

        int arrowX = gridX + SLOT + 4;
        drawPixelArrow(g, arrowX, gridY + 6, 0xFFB09070);

        int outX = arrowX + 9 + 4;
        drawOutputSlot(g, outX, gridY);
        drawItem(g, recipe.result(), outX, gridY);
    }

    // ── Slot / arrow primitives ───────────────────────────────────────────

    /** Pixel-art right-pointing arrow: a 9×5 bitmap (shaft + triangular head). */
    private static void drawPixelArrow(GuiGraphics g, int ax, int ay, int color) {
        // Callers reserve the arrow's 9px width plus a 4px gap on each side.
        g.fill(ax + 7, ay + 0, ax + 9, ay + 1, color); // head top
        g.fill(ax + 6, ay + 1, ax + 9, ay + 2, color);
        g.fill(ax + 0, ay + 2, ax + 9, ay + 3, color); // shaft
        g.fill(ax + 6, ay + 3, ax + 9, ay + 4, color);
        g.fill(ax + 7, ay + 4, ax + 9, ay + 5, color); // head bottom
    }

    private static void drawSlot(GuiGraphics g, int x, int y, int fill) {
        g.fill(x, y, x + SLOT, y + SLOT, SLOT_BORDER);
        g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, fill);
    }

    /** Output slot drawn with an extra 1px outline so it reads against the arrow/offset. */
    private static void drawOutputSlot(GuiGraphics g, int x, int y) {
        // This outline reaches 1px outside the slot, so the plate covers 20×20.
        g.fill(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, 0xFFB09070);
        g.fill(x, y, x + SLOT, y + SLOT, SLOT_BORDER);
        g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, OUT_FILL);
    }

    @Override
    public void removed() {
        // Saved here and restored by init only when the same page is reopened.
        resumeScrollOffset = scrollOffset;
        super.removed();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, totalContentH - CONTENT_H);
        // One wheel notch moves 9px. Scrolling up (positive scrollY) moves toward the top, clamped
        // to [0, maxScroll].
        scrollOffset = (int) Mth.clamp(scrollOffset - scrollY * LINE_H, 0, maxScroll);
        // Always consumes the scroll event, even when the content does not overflow.
        return true;
    }

}
