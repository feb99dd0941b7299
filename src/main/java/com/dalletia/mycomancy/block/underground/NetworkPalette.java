package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.FloorFungusBlock;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.MushroomClusterBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * Палитра блоков подземной сети: стены, пол, потолок и декор комнат и коридоров.
 * Подклассы переопределяют отдельные поверхности.
 */
public abstract class NetworkPalette {

    // ---- растительность на стенах ----
    private static final int PATCH_SEED_ODDS = 250;  // ~0.4% позиций становятся семенами «пятачка»
    private static final int PATCH_EDGE_KEEP = 85;   // шанс прижиться у семени по ребру куба 3×3×3
    private static final int PATCH_CORNER_KEEP = 60; // шанс прижиться у семени по углу куба 3×3×3
    private static final long OYSTER_PATCH_SALT = 156_755_137L;

    // ---- зоны мох/дирт/корень (blob-зоны) ----
    protected static final long EARTH_SALT = 981_277_157L;
    protected static final long CEILING_SALT = 1_546_355_953L;
    private static final float WALL_LIFT = 0.6f;    // сдвиг зоны стен от относительной высоты

    // ---- светящийся потолок комнат ----
    private static final long GLOW_SALT = 1_910_551_465L;
    private static final int GLOW_SCALE = 7;
    private static final float GLOW_POOL = 0.85f;    // порог шума, выше которого потолок может светиться
    private static final float GLOW_DENSITY = 0.45f; // шанс свечения внутри такого пятна

    // ---- скученность декора на полу ----
    private static final long CROWD_SALT = 459_589_587L;
    private static final int CROWD_SCALE = 4;
    private static final float CROWD_MIDDLE = 0.25f;
    private static final float CROWD_SPARSE = 0.3f;  // минимальная густота вне пятен шума
    private static final float CROWD_CLUMP = 1.4f;   // добавка густоты в пятнах шума

    // ---- устрицы на стенах ----
    private static final long WALL_OYSTER_SALT = 1_871_880_539L;
    private static final int OYSTER_SCALE = 4;
    private static final float OYSTER_SHELF = 0.78f; // порог шума для пятен устриц
    private static final float OYSTER_ON = 0.3f;     // шанс внутри пятна
    private static final float OYSTER_OFF = 0.01f;   // шанс вне пятна

    // ---- декор пола ----
    private static final float MOSS_MAT_COVER = 0.8f;  // шанс ковра поверх мха
    private static final float FUNGUS_ODDS = 0.25f;    // шанс гриба на плантабл-полу (× crowding)

    /**
     * Anonymous subclass because the class is abstract; DEFAULT keeps every base surface
     * unchanged.
     */
    public static final NetworkPalette DEFAULT = new NetworkPalette() {};
    public static final NetworkPalette MANGROVE = new MangrovePalette();
    public static final NetworkPalette LUSH = new LushCavePalette();

    /** Сохраняемые палитры: индекс в списке — id в сейве, порядок менять нельзя. */
    private static final List<NetworkPalette> SAVED = List.of(DEFAULT, MANGROVE, LUSH);

    /** Id палитры; неизвестный экземпляр — id 0 (дефолт). */
    public static int idOf(NetworkPalette p) { return Math.max(0, SAVED.indexOf(p)); }

    /** Палитра по id; неизвестный id — дефолт. */
    public static NetworkPalette byId(int id) {
        // Negative or out-of-range ids, such as from a corrupt save, fall back to DEFAULT instead
        // of throwing.
        return id >= 0 && id < SAVED.size() ? SAVED.get(id) : DEFAULT;
    }

    // ── стены ──

    /** Блок стены: пятна устричного кластера, иначе зоны мха, дирта и корня по высоте. */
    public BlockState wall(BlockPos pos, float height, RandomSource rng) {
        // Checked before the zones, so an oyster patch overrides moss, dirt and roots on walls.
        if (inPatch(pos, OYSTER_PATCH_SALT))
            return ModBlocks.OYSTER_CLUSTER.get().defaultBlockState();
        // Values 0–1 give moss, 2–5 dirt, and 6 or anything else gives rooted dirt.
        return switch (Blobs.zone(pos, 10, EARTH_SALT, wallLift(height), rng)) {
            case 0, 1 -> ModBlocks.BROWN_MOSS.get().defaultBlockState();
            case 2, 3, 4, 5 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    /** Сдвиг зоны стен от относительной высоты 0..1: от −0.3 внизу до +0.3 вверху. */
    protected static float wallLift(float height) {
        // Example: height 0.75 gives (0.75 − 0.5) × 0.6 = +0.15.
        return (height - 0.5f) * WALL_LIFT;
    }

    /**
     * Принадлежит ли позиция «пятачку»: семя выпадает с шансом 1/{@link #PATCH_SEED_ODDS};
     * само семя и его соседи по граням входят всегда, соседи по рёбрам — с шансом
     * {@link #PATCH_EDGE_KEEP}%, по углам — {@link #PATCH_CORNER_KEEP}%.
     * Чистая функция {@code (pos, salt)}: разные соли дают независимые пятна.
     */
    protected static boolean inPatch(BlockPos pos, long salt) {
        // Scans all 27 cells of the 3×3×3 cube, because any of them may be a seed that reaches
        // this position.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    long seed = hash(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz, salt);
                    // floorMod, not %, because the hash can be negative. The result is in 0..249,
                    // so 0 is a 1/250 chance.
                    if (Math.floorMod(seed, PATCH_SEED_ODDS) != 0) continue;
                    int d2 = dx * dx + dy * dy + dz * dz;
                    // d2 is 0 for the seed itself and 1 for face neighbours. Both are always kept.
                    if (d2 <= 1) return true;
                    // d2 is 2 for edge neighbours and 3 for corners.
                    int keep = d2 == 2 ? PATCH_EDGE_KEEP : PATCH_CORNER_KEEP;
                    // второй бросок зависит и от клетки, и от семени
                    if (Math.floorMod(hash(pos.getX(), pos.getY(), pos.getZ(), salt ^ seed), 100) < keep) return true;
                }
        // No seed among the 27 cells, so the position is outside every patch of this salt.
        return false;
    }

    /** Позиционный хеш с солью, без создания BlockPos. */
    private static long hash(int x, int y, int z, long salt) {
        // XOR with the salt gives each feature its own pattern from the same position hash.
        return Mth.getSeed(x, y, z) ^ salt;
    }

    // ── пол / потолок комнат и коридоров ──

    /** Пол комнаты. */
    public BlockState roomFloor(BlockPos pos, RandomSource rng) {
        return switch (Blobs.zone(pos, 20, EARTH_SALT, 0.0f, rng)) {
            case 0, 1, 2, 3 -> ModBlocks.BROWN_MOSS.get().defaultBlockState();
            case 4, 5, 6, 7 -> Blocks.MYCELIUM.defaultBlockState();
            case 8, 9, 10, 11 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    /** Пол коридора. */
    public BlockState corridorFloor(BlockPos pos, RandomSource rng) {
        return switch (Blobs.zone(pos, 10, EARTH_SALT, 0.0f, rng)) {
            case 0, 1 -> ModBlocks.BROWN_MOSS.get().defaultBlockState();
            case 2, 3, 4 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    /** Потолок комнаты: местами светящийся корень, иначе дирт или корень. */
    public BlockState roomCeiling(BlockPos pos, RandomSource rng) {
        // Glow is checked first and replaces the dirt/roots choice wherever it fires.
        BlockState glow = ceilingGlow(pos, rng);
        if (glow != null) return glow;
        return Blobs.zone(pos, 2, CEILING_SALT, 0.0f, rng) == 0
                ? Blocks.DIRT.defaultBlockState()
                : Blocks.ROOTED_DIRT.defaultBlockState();
    }

    /** Потолок коридора: дирт или корень, без свечения. */
    public BlockState corridorCeiling(BlockPos pos, RandomSource rng) {
        return Blobs.zone(pos, 2, CEILING_SALT, 0.0f, rng) == 0
                ? Blocks.DIRT.defaultBlockState()
                : Blocks.ROOTED_DIRT.defaultBlockState();
    }

    /** Светящийся корень на потолке: только в пятнах шума и с шансом {@link #GLOW_DENSITY}. */
    @Nullable
    protected static BlockState ceilingGlow(BlockPos pos, RandomSource rng) {
        // Because of the short-circuit, rng is drawn only inside noise pools. Outside them the
        // random stream is left untouched.
        if (Blobs.at(pos, GLOW_SCALE, GLOW_SALT) >= GLOW_POOL && rng.nextFloat() < GLOW_DENSITY)
            return ModBlocks.LUMINESCENT_ROOTED_DIRT.get().defaultBlockState();
        return null;
    }

    /** Множитель густоты декора: растёт к стене (edge) и в пятнах шума. */
    protected static float crowding(BlockPos pos, float edge) {
        // Edge 0 gives 0.25 and edge 1 gives 1.0. Example: edge 1 with noise 0.5 gives 1.0 × (0.3
        // + 0.7) = 1.0.
        float wall = 0.25f + 0.75f * edge;
        float clump = CROWD_SPARSE + CROWD_CLUMP * Blobs.at(pos, CROWD_SCALE, CROWD_SALT);
        return wall * clump;
    }

    /** Плита-переход: моховая у мха, иначе из корневого дирта. */
    public BlockState easing(BlockState lower, SlabType upper) {
        BlockState slab = lower.is(ModBlocks.BROWN_MOSS.get())
                ? ModBlocks.BROWN_MOSS_SLAB.get().defaultBlockState()
                : ModBlocks.ROOTED_DIRT_SLAB.get().defaultBlockState();
        // The slab half comes from the caller. The block is chosen only by whether the lower block
        // is brown moss.
        return slab.setValue(SlabBlock.TYPE, upper);
    }

    /** Блок колонны комнаты. */
    public BlockState pillar(RandomSource ignored) { return Blocks.MUSHROOM_STEM.defaultBlockState(); }

    /** Светящийся блок комнаты. */
    public BlockState glow(RandomSource ignored) { return Blocks.SHROOMLIGHT.defaultBlockState(); }

    /** Можно ли сажать грибы на этот пол. */
    public static boolean plantable(BlockState floor) {
        // Plantability is decided by the dirt block tag alone, not by this palette's blocks.
        return floor.is(BlockTags.DIRT);
    }

    // ── декор комнат ──

    /** Под корневым диртом иногда висячие корни, иначе воздух. */
    public BlockState hangingDecoration(BlockState ceiling, RandomSource rng) {
        // 35% chance of hanging roots, and only under rooted dirt. Other ceilings draw no random
        // number.
        if (ceiling.is(Blocks.ROOTED_DIRT) && rng.nextFloat() < 0.35f)
            return Blocks.HANGING_ROOTS.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /** Ковёр на мху; на плантабл-полу грибы с шансом, зависящим от {@link #crowding}. */
    public BlockState floorDecoration(BlockState floor, BlockPos pos, float edge, RandomSource rng) {
        // 80% of moss gets a carpet. The carpet roll comes before the fungus roll, so carpeted
        // cells never get fungus.
        if (floor.is(ModBlocks.BROWN_MOSS.get()) && rng.nextFloat() < MOSS_MAT_COVER)
            return ModBlocks.BROWN_MOSS_CARPET.get().defaultBlockState();
        // Chance is 0.25 × crowding. With crowding 1.0 it is 25%, and crowding above 1 raises it
        // further.
        if (plantable(floor) && rng.nextFloat() < FUNGUS_ODDS * crowding(pos, edge))
            return rng.nextBoolean() ? ModBlocks.OYSTERS.get().defaultBlockState()
                    : Blocks.BROWN_MUSHROOM.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /** Устрицы на стене: часто в пятнах шума, редко вне их. */
    public BlockState wallDecoration(Direction facing, BlockPos pos, RandomSource rng) {
        // Strictly above 0.78 counts as inside a patch, unlike the >= test used for ceiling glow.
        float odds = Blobs.at(pos, OYSTER_SCALE, WALL_OYSTER_SALT) > OYSTER_SHELF
                ? OYSTER_ON : OYSTER_OFF;
        // A draw below the odds places oysters: 30% inside a patch, 1% outside.
        if (rng.nextFloat() >= odds) return Blocks.AIR.defaultBlockState();
        return ModBlocks.WALL_OYSTERS.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }
}
