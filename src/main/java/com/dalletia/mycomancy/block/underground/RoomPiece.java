/*
 * Builds an underground room as parallel lists of block positions and states around a floor
 * centre: a box shell, a chamber shaped by the plan and vault profile, optional noise-driven
 * growths (wall bumps, floor mounds, ceiling dips) and carvings (floor hollows, ceiling pockets,
 * wall recesses), then interior decoration. collectBlocks drives everything. It seeds a random
 * source, fixes one floor and one ceiling state per column, walks the box bottom-up for shell and
 * growth blocks, then top-down for open cells, whose entries are appended after every shell entry.
 * The growth and carving grids are built once, on first query, and every later open/solid test
 * reads them; furniture cells keep both away.
 */
package com.dalletia.mycomancy.block.underground;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

public class RoomPiece implements StructurePiece {

    public static final int DEFAULT_W = 3, DEFAULT_H = 4;

    // Светящийся лишайник у стен: пятна по шуму, внутри пятна — с заданной вероятностью.
    private static final long LICHEN_SALT = 780_869_447L;
    private static final int LICHEN_SCALE = 5;
    private static final float LICHEN_POOL = 0.75F;
    private static final float LICHEN_DENSITY = 0.5F;

    // Пороги шума для наростов: выступы стены, гряды пола, провисания потолка.
    private static final float BUMP_ODDS = 0.84F;
    private static final float MOUND_ODDS = 0.8F;
    private static final float DIP_ODDS = 0.8F;

    // Минимальная высота комнаты, при которой потолок может провисать.
    private static final int SHAPED_MIN_H = 5;

    // Сколько свободных клеток над полом нужно, чтобы выросла гряда.
    private static final int HEADROOM = 2;

    /**
     * With a reach of 3, edge() yields 1, 2/3, 1/3 for a blocked cell at distance 1, 2 or 3, and 0
     * beyond that.
     */
    private static final int EDGE_REACH = 3;

    /** Высота полосы у проёма, которая всегда остаётся открытой. */
    private static final int DOOR_BAND = 2;
    /**
     * Lichen is kept off connection cells up to dy 3, one level above the band that isInterior
     * forces open.
     */
    private static final int DOOR_TOP = DOOR_BAND + 1;

    /**
     * Every dx, dy, dz in this class is an offset from this position; dy 0 is the floor of the
     * unsunken edge cells.
     */
    private final BlockPos floorCenter;
    /**
     * wx and wz are half-widths, so the box spans 2*wx+1 by 2*wz+1 columns; dy runs from -depth to
     * h, and every grid is indexed [dx+wx][dy+depth][dz+wz].
     */
    private final int wx, wz, h, depth;
    private final RoomPlan plan;
    private final RoomProfile profile;
    private final RoomData roomData;
    private final NetworkPalette palette;
    private final RoomDecor decor;
    private final Furniture furniture;
    // Вычисляется лениво при первом обращении.
    @Nullable
    private Reshape reshape = null;

    /** Нарост внутри камеры: выступ стены, гряда пола, провисание потолка. */
    private enum Growth { BUMP, MOUND, DIP }

    /** Сетки наростов и выемок комнаты. */
    private record Reshape(Growth[][][] growths, ShellCarving.Kind[][][] carvings) {}

    /**
     * Клетки, занятые мебелью: рядом с ними ничего не растёт и не выдалбливается.
     */
    @FunctionalInterface
    public interface Furniture {
        /**
         * Reports no occupied cells, so free() passes everywhere.
         */
        Furniture NONE = (dx, dy, dz) -> false;

        boolean occupies(int dx, int dy, int dz);
    }

    public RoomPiece(BlockPos floorCenter, int wx, int wz, int h, NetworkPalette palette) {
        // Defaults to dressed decor with no furniture, and then (next constructor) to no sunken
        // middle, a rectangular plan and a flat ceiling.
        this(floorCenter, wx, wz, h, palette, RoomDecor.DRESSED, Furniture.NONE);
    }

    public RoomPiece(BlockPos floorCenter, int wx, int wz, int h, NetworkPalette palette,
            RoomDecor decor, Furniture furniture) {
        this(floorCenter, wx, wz, h, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT, palette, decor, furniture);
    }

    public RoomPiece(BlockPos floorCenter, RoomShape shape, NetworkPalette palette,
            RoomDecor decor) {
        this(floorCenter, shape, palette, decor, Furniture.NONE);
    }

    public RoomPiece(BlockPos floorCenter, RoomShape shape, NetworkPalette palette,
            RoomDecor decor, Furniture furniture) {
        this(floorCenter, shape.wx(), shape.wz(), shape.h(), shape.depth(), shape.plan(),
                shape.profile(), palette, decor, furniture);
    }

    public RoomPiece(BlockPos floorCenter, int wx, int wz, int h, int depth, RoomPlan plan,
            RoomProfile profile, NetworkPalette palette, RoomDecor decor, Furniture furniture) {
        this.floorCenter = floorCenter;
        this.wx = wx;
        this.wz = wz;
        this.h = h;
        this.depth = depth;
        this.plan = plan;
        this.profile = profile;
        this.palette = palette;
        this.decor = decor;
        this.furniture = furniture;
        // Built once from the dimensions and returned unchanged by getRoomData.
        this.roomData = new RoomData(floorCenter, wx, wz, h, depth);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // The seed comes from the position, so the same room yields the same blocks, but only
        // while the draw order stays fixed: reordering loops or the conditions that call rng
        // changes every later choice.
        RandomSource rng = RandomSource.create(floorCenter.asLong());
        // Floor and ceiling states are drawn once per column so all cells of a column share them;
        // arrays are shifted by wx and wz.
        BlockState[][] floorState = new BlockState[2 * wx + 1][2 * wz + 1];
        BlockState[][] ceilingState = new BlockState[2 * wx + 1][2 * wz + 1];
        for (int dz = -wz; dz <= wz; dz++)
            for (int dx = -wx; dx <= wx; dx++) {
                // The floor state is sampled at the column's own floor level, which is -depth in
                // the sunken middle.
                floorState[dx + wx][dz + wz] = palette.roomFloor(
                        at(dx, floorLevel(dx, dz), dz), rng);
                ceilingState[dx + wx][dz + wz] = palette.roomCeiling(
                        at(dx, h, dz), rng);
            }
        // Оболочка, наросты и подкладки выемок — снизу вверх.
        for (int dy = -depth; dy <= h; dy++)
            for (int dz = -wz; dz <= wz; dz++)
                for (int dx = -wx; dx <= wx; dx++) {
                    BlockState floor = floorState[dx + wx][dz + wz];
                    BlockState ceiling = ceilingState[dx + wx][dz + wz];
                    // Open cells get no shell block, but a carving there may still need a backing
                    // block outside the box.
                    if (isOpen(dx, dy, dz)) {
                        if (carvingAt(dx, dy, dz) instanceof ShellCarving.Kind carving)
                            addBacking(carving, dx, dy, dz, floor, ceiling, rng, positions, states);
                        continue;
                    }
                    positions.add(at(dx, dy, dz));
                    // A non-open interior cell can only be a growth cell, so it takes the growth's
                    // block; everything else is shell.
                    states.add(isInterior(dx, dy, dz)
                            ? grownBlock(growthAt(dx, dy, dz), dx, dy, dz, floor, ceiling, rng)
                            : shellBlock(dx, dy, dz, floor, ceiling, rng));
                }
        // Внутренность — сверху вниз, после оболочки.
        List<BlockPos> interior = new ArrayList<>();
        List<BlockState> interiorStates = new ArrayList<>();
        // Open cells are visited top-down after the whole shell pass, and their entries are
        // appended after all shell entries.
        for (int dy = h; dy >= -depth; dy--)
            for (int dz = -wz; dz <= wz; dz++)
                for (int dx = -wx; dx <= wx; dx++) {
                    if (!isOpen(dx, dy, dz)) continue;
                    interior.add(at(dx, dy, dz));
                    // Bare rooms fill open cells with air without drawing from rng in this pass.
                    interiorStates.add(decor == RoomDecor.BARE ? Blocks.AIR.defaultBlockState() : interiorBlock(
                            dx, dy, dz, floorState[dx + wx][dz + wz],
                            ceilingState[dx + wx][dz + wz], rng));
                }
        positions.addAll(interior);
        states.addAll(interiorStates);
    }

    private BlockPos at(int dx, int dy, int dz) {
        return floorCenter.offset(dx, dy, dz);
    }

    /** Уровень пола в ячейке: в углублённой середине — -depth, у краёв — 0. */
    private int floorLevel(int dx, int dz) {
        if (depth == 0) return 0;
        // With wx = wz = 5 and depth 2, columns with |dx| <= 3 and |dz| <= 3 sit at -2, leaving a
        // one-cell ledge at 0 around them.
        return Math.abs(dx) <= wx - 2 && Math.abs(dz) <= wz - 2 ? -depth : 0;
    }

    /** Пригоден ли пол ячейки: под ним нет ямы и над ним открыто. */
    public boolean isFloorOpen(int dx, int dz) {
        int floor = floorLevel(dx, dz);
        // Calling this forces the growth and carving grids to be built when the decor carves.
        return carvingAt(dx, floor, dz) != ShellCarving.Kind.HOLLOW && isOpen(dx, floor + 1, dz);
    }

    /** Внутри ли клетка камеры с учётом проёмов, профиля свода и плана. */
    private boolean isInterior(int dx, int dy, int dz) {
        // The floor row and the ceiling row are never interior, which also excludes everything
        // below a sunken floor.
        if (dy >= h || dy <= floorLevel(dx, dz)) return false;
        // Connection cells stay open up to dy 2 whatever the profile or plan would cut away.
        if (dy <= DOOR_BAND && RoomData.isConnectionCell(dx, dz, wx, wz)) return true;
        // Sunken levels (dy <= 0) take the inset of level 1.
        int lvl = Math.max(dy, 1);
        // Example: a dome with h = 8 starts narrowing above dy 2, so at dy 4 the inset is 2; with
        // wx = 5 that gives ix = 2, so only |dx| <= 2 is inside. A negative ix closes the level.
        // The plan receives ix + 1, so its own inner extent equals ix.
        int ix = wx - 1 - profile.insetX(lvl, h), iz = wz - 1 - profile.insetZ(lvl, h);
        return ix >= 0 && iz >= 0 && Math.abs(dx) <= ix && Math.abs(dz) <= iz && !plan.solid(dx, dz, ix + 1, iz + 1);
    }

    /** Открыта ли клетка: внутренность без нароста или выемка в оболочке. */
    private boolean isOpen(int dx, int dy, int dz) {
        // An interior cell holding a growth counts as solid.
        if (isInterior(dx, dy, dz)) return growthAt(dx, dy, dz) == null;
        return carvingAt(dx, dy, dz) != null;
    }

    private boolean inBox(int dx, int dy, int dz) {
        return Math.abs(dx) <= wx && Math.abs(dz) <= wz && dy >= -depth && dy <= h;
    }

    /** 0 — у дна коробки, 1 — у потолка. */
    private float wallHeight(int dy) {
        // Example: depth 2, h 6: dy -2 gives 0, dy 2 gives 4/8 = 0.5, dy 6 gives 1.
        return (float) (dy + depth) / (h + depth);
    }

    private BlockState shellBlock(int dx, int dy, int dz, BlockState floor, BlockState ceiling,
            RandomSource rng) {
        if (dy == floorLevel(dx, dz)) return floor;
        if (dy == h) return ceiling;
        BlockState wall = palette.wall(at(dx, dy, dz), wallHeight(dy), rng);
        // The wall block directly above a recess is passed through ShellCarving.steady with the
        // floor state.
        return carvingAt(dx, dy - 1, dz) == ShellCarving.Kind.RECESS ? ShellCarving.steady(wall, floor) : wall;
    }

    /** Подкладка за выемкой — только если она выходит за коробку комнаты. */
    private void addBacking(ShellCarving.Kind carving, int dx, int dy, int dz, BlockState floor,
            BlockState ceiling, RandomSource rng, List<BlockPos> positions, List<BlockState> states) {
        Direction out = switch (carving) {
            case HOLLOW -> Direction.DOWN;
            case POCKET -> Direction.UP;
            // С противоположной открытому соседу стороны.
            case RECESS -> openNeighbour(reshape().growths(), dx, dy, dz).getOpposite();
        };
        int ax = dx + out.getStepX(), ay = dy + out.getStepY(), az = dz + out.getStepZ();
        // Cells inside the box are already covered by the shell pass; only a backing that lands
        // outside the box is added.
        if (inBox(ax, ay, az)) return;
        positions.add(at(ax, ay, az));
        states.add(ShellCarving.backing(carving, at(ax, ay, az), wallHeight(ay), floor, ceiling,
                palette, rng));
    }

    /** Содержимое открытой клетки: полублок, подвес, лишайник, декор или воздух. */
    private BlockState interiorBlock(int dx, int dy, int dz, BlockState floor, BlockState ceiling,
            RandomSource rng) {
        BlockPos pos = at(dx, dy, dz);
        // Checked in priority order: easing slab, hanging decoration, lichen, wall decoration,
        // floor decoration, then air.
        BlockState easing = easing(dx, dy, dz, floor, ceiling);
        if (easing != null) return easing;
        // The cell counts as under the ceiling when the block above is shell (not interior) or a
        // ceiling dip; a wall bump above does not count.
        boolean underCeiling = !isOpen(dx, dy + 1, dz)
                && (!isInterior(dx, dy + 1, dz) || growthAt(dx, dy + 1, dz) == Growth.DIP);
        if (underCeiling) {
            BlockState hang = palette.hangingDecoration(ceiling, rng);
            if (!hang.isAir()) return hang;
        }
        // Growth cells count as walls here, since isOpen treats them as solid.
        boolean nearEast = !isOpen(dx + 1, dy, dz);
        boolean nearWest = !isOpen(dx - 1, dy, dz);
        boolean nearSouth = !isOpen(dx, dy, dz + 1);
        boolean nearNorth = !isOpen(dx, dy, dz - 1);
        boolean doorway = dy <= DOOR_TOP && RoomData.isConnectionCell(dx, dz, wx, wz);
        // The rng draw comes last so it only happens when a wall is adjacent, the cell is not a
        // doorway and the noise exceeds the pool threshold.
        if ((nearEast || nearWest || nearSouth || nearNorth) && !doorway
                && Blobs.at(pos, LICHEN_SCALE, LICHEN_SALT) > LICHEN_POOL
                && rng.nextFloat() < LICHEN_DENSITY) {
            return Blocks.GLOW_LICHEN.defaultBlockState()
                    .setValue(BlockStateProperties.EAST, nearEast)
                    .setValue(BlockStateProperties.WEST, nearWest)
                    .setValue(BlockStateProperties.SOUTH, nearSouth)
                    .setValue(BlockStateProperties.NORTH, nearNorth);
        }
        // East wins over west, south and north, so a corner cell faces its decoration away from
        // the east or west wall first.
        Direction awayFromWall = nearEast ? Direction.WEST
                : nearWest ? Direction.EAST
                : nearSouth ? Direction.NORTH
                : nearNorth ? Direction.SOUTH : null;
        // Connection cells get no wall decoration at any height.
        if (awayFromWall != null && !RoomData.isConnectionCell(dx, dz, wx, wz)) {
            BlockState wall = palette.wallDecoration(awayFromWall, pos, rng);
            if (!wall.isAir()) return wall;
        }
        // Floor decoration only goes directly above the ground level, which is the hollow's bottom
        // or the mound's top where those exist.
        if (dy == groundLevel(dx, dz) + 1) return palette.floorDecoration(floor, pos, edge(dx, dy, dz), rng);
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Полублок, сглаживающий переход к выемке или наросту; {@code null}, если он не нужен.
     */
    @Nullable
    private BlockState easing(int dx, int dy, int dz, BlockState floor, BlockState ceiling) {
        // A carved cell is eased by ShellCarving, which gets this room's open and carving tests as
        // callbacks.
        if (carvingAt(dx, dy, dz) instanceof ShellCarving.Kind carving)
            return ShellCarving.easing(carving, dx, dy, dz, this::isOpen, this::carvingAt, floor,
                    ceiling, palette);
        // A bottom slab sits on a wall bump and a top slab hangs under one; mound and dip edges
        // get the same slabs when solid ground or ceiling is directly adjacent.
        if (growthAt(dx, dy - 1, dz) == Growth.BUMP) return palette.easing(floor, SlabType.BOTTOM);
        if (growthAt(dx, dy + 1, dz) == Growth.BUMP) return palette.easing(ceiling, SlabType.TOP);
        if (!isOpen(dx, dy - 1, dz) && beside(dx, dy, dz, Growth.MOUND))
            return palette.easing(floor, SlabType.BOTTOM);
        if (!isOpen(dx, dy + 1, dz) && beside(dx, dy, dz, Growth.DIP))
            return palette.easing(ceiling, SlabType.TOP);
        return null;
    }

    /** Есть ли такой нарост у горизонтального соседа. */
    private boolean beside(int dx, int dy, int dz, Growth growth) {
        return growthAt(dx + 1, dy, dz) == growth || growthAt(dx - 1, dy, dz) == growth
                || growthAt(dx, dy, dz + 1) == growth || growthAt(dx, dy, dz - 1) == growth;
    }

    /**
     * Уровень, на котором лежит напольный декор: дно ямы, верх гряды или пол.
     */
    private int groundLevel(int dx, int dz) {
        int floor = floorLevel(dx, dz);
        // A hollow lowers the ground one below the floor; a mound raises it one above.
        if (carvingAt(dx, floor, dz) == ShellCarving.Kind.HOLLOW) return floor - 1;
        return growthAt(dx, floor + 1, dz) == Growth.MOUND ? floor + 1 : floor;
    }

    /**
     * Близость к стене: 1 вплотную, убывает до 0 дальше {@link #EDGE_REACH}.
     */
    private float edge(int dx, int dy, int dz) {
        // Rings grow outward; the first ring with any blocked axis neighbour decides, e.g. a wall
        // two cells east gives 1 - 1/3 = 2/3.
        for (int step = 1; step <= EDGE_REACH; step++)
            if (!isOpen(dx + step, dy, dz) || !isOpen(dx - step, dy, dz)
                    || !isOpen(dx, dy, dz + step) || !isOpen(dx, dy, dz - step))
                return 1 - (float) (step - 1) / EDGE_REACH;
        return 0;
    }

    /** Блок, которым заполняется нарост. */
    private BlockState grownBlock(Growth growth, int dx, int dy, int dz, BlockState floor,
            BlockState ceiling, RandomSource rng) {
        return switch (growth) {
            case BUMP  -> ShellCarving.steady(palette.wall(at(dx, dy, dz), wallHeight(dy), rng), floor);
            case MOUND -> floor;
            case DIP   -> ceiling;
        };
    }

    @Nullable
    private Growth growthAt(int dx, int dy, int dz) {
        // Returns null when the decor disables growths or the cell lies outside the box, so cells
        // beyond the box never count as growths.
        if (!decor.grows() || !inBox(dx, dy, dz)) return null;
        return reshape().growths()[dx + wx][dy + depth][dz + wz];
    }

    @Nullable
    private ShellCarving.Kind carvingAt(int dx, int dy, int dz) {
        if (!decor.carves() || !inBox(dx, dy, dz)) return null;
        return reshape().carvings()[dx + wx][dy + depth][dz + wz];
    }

    private Reshape reshape() {
        // grow() must not call growthAt, carvingAt or isOpen: the field is still null while it
        // runs, so that would re-enter grow. It relies on isInterior and the grids it is filling
        // instead.
        if (reshape == null) reshape = grow();
        return reshape;
    }

    private Reshape grow() {
        // Every dy from -depth to h, so index 0 is the lowest sunken level.
        var grid = new Growth[2 * wx + 1][h + depth + 1][2 * wz + 1];
        var carve = new ShellCarving.Kind[2 * wx + 1][h + depth + 1][2 * wz + 1];
        for (int dz = -wz; dz <= wz; dz++)
            for (int dx = -wx; dx <= wx; dx++) {
                // Connection columns get no mound, hollow, dip, pocket or bump.
                if (RoomData.isConnectionCell(dx, dz, wx, wz)) continue;
                int ground = floorLevel(dx, dz), top = topOf(dx, dz);
                // top exceeds ground only when the column has at least one interior cell.
                if (top > ground) growColumn(grid, carve, dx, dz, ground, top);
            }
        // The fallback hollow is placed after every column is grown, so it can skip columns that
        // got a mound; recesses come last so they see the final growths.
        if (decor.carves()) ensureHollow(grid, carve);
        carveWalls(grid, carve);
        return new Reshape(grid, carve);
    }

    /** Гарантирует хотя бы одну яму в полу — там, где шум пола наименьший. */
    private void ensureHollow(Growth[][][] grid, ShellCarving.Kind[][][] carve) {
        int bestX = 0, bestZ = 0;
        float best = Float.MAX_VALUE;
        for (int dz = -wz; dz <= wz; dz++)
            for (int dx = -wx; dx <= wx; dx++) {
                int ground = floorLevel(dx, dz);
                // Any hollow already present ends the search at once.
                if (carve[dx + wx][ground + depth][dz + wz] == ShellCarving.Kind.HOLLOW) return;
                if (RoomData.isConnectionCell(dx, dz, wx, wz)) continue;
                // Columns whose first cell above the floor is not interior, or holds a growth, are
                // skipped.
                if (!isInterior(dx, ground + 1, dz) || grid[dx + wx][ground + 1 + depth][dz + wz] != null) continue;
                if (!free(dx, ground, dz)) continue;
                float blob = ShellCarving.floorField(at(dx, ground, dz));
                if (blob < best) {
                    best = blob; bestX = dx; bestZ = dz;
                }
            }
        // If no column qualified, best is still MAX_VALUE and no hollow is made.
        if (best < Float.MAX_VALUE) set(carve, bestX, floorLevel(bestX, bestZ), bestZ, ShellCarving.Kind.HOLLOW);
    }

    private void growColumn(Growth[][][] grid, ShellCarving.Kind[][][] carve, int dx, int dz,
            int ground, int top) {
        float floorBlob = ShellCarving.floorField(at(dx, ground, dz));
        // Example: ground 0 and top 5 give 5 > 2, so a mound can grow at dy 1 when the floor noise
        // exceeds 0.8 and furniture leaves the cell free; otherwise the same noise may yield a
        // hollow.
        boolean mound = decor.grows() && top - ground > HEADROOM && floorBlob > MOUND_ODDS
                && free(dx, ground + 1, dz);
        if (mound) {
            set(grid, dx, ground + 1, dz, Growth.MOUND);
        } else if (ShellCarving.hollow(floorBlob) && free(dx, ground, dz)) {
            set(carve, dx, ground, dz, ShellCarving.Kind.HOLLOW);
        }
        // Bumps start above the mound when there is one.
        int lowest = ground + (mound ? 2 : 1);
        float ceilingBlob = ShellCarving.ceilingField(at(dx, h, dz));
        // A dip needs h >= 5, no mound and at least three cells from lowest to top (e.g. lowest 1,
        // top 3); failing that, a ceiling pocket is possible only when the column reaches h - 1,
        // i.e. the vault does not narrow it.
        if (decor.grows() && h >= SHAPED_MIN_H && !mound && top - lowest >= 2 && ceilingBlob > DIP_ODDS
                && free(dx, top, dz)) {
            set(grid, dx, top, dz, Growth.DIP);
            // The dip cell is removed from the range scanned for bumps.
            top--;
        } else if (top == h - 1 && ShellCarving.pocket(ceilingBlob) && free(dx, h, dz)) {
            set(carve, dx, h, dz, ShellCarving.Kind.POCKET);
        }
        if (!decor.grows()) return;
        // Bumps grow only on cells with a non-interior horizontal neighbour and free of furniture.
        for (int dy = lowest; dy <= top; dy++) {
            if (!againstWall(dx, dy, dz) || !free(dx, dy, dz)) continue;
            if (ShellCarving.wallField(at(dx, dy, dz)) > BUMP_ODDS) set(grid, dx, dy, dz, Growth.BUMP);
        }
    }

    /**
     * Ниши в стенах за пределами полосы у проёмов.
     */
    private void carveWalls(Growth[][][] grid, ShellCarving.Kind[][][] carve) {
        for (int dz = -wz; dz <= wz; dz++)
            for (int dx = -wx; dx <= wx; dx++) {
                // Columns within 2 of either centre axis are skipped, so no recess is cut in that
                // band.
                if (Math.abs(dx) <= DOOR_BAND || Math.abs(dz) <= DOOR_BAND)
                    continue;
                for (int dy = floorLevel(dx, dz) + 1; dy < h; dy++) {
                    if (isInterior(dx, dy, dz)) continue;
                    if (!ShellCarving.recess(ShellCarving.wallField(at(dx, dy, dz)))) continue;
                    Direction into = openNeighbour(grid, dx, dy, dz);
                    if (into == null) continue;
                    int ex = dx + into.getStepX(), ez = dz + into.getStepZ();
                    // The interior cell the recess opens into must be free of furniture.
                    if (!free(ex, dy, ez)) continue;
                    // Ниша не должна пробивать стену насквозь в другую внутреннюю клетку.
                    int bx = dx - into.getStepX(), bz = dz - into.getStepZ();
                    // The recess is kept only when the cell on the far side is outside the box or
                    // not interior.
                    if (!inBox(bx, dy, bz) || !isInterior(bx, dy, bz))
                        set(carve, dx, dy, dz, ShellCarving.Kind.RECESS);
                }
            }
    }

    /**
     * Furniture blocks its own cell and the cells directly above and below it.
     */
    private boolean free(int dx, int dy, int dz) {
        return !furniture.occupies(dx, dy, dz) && !furniture.occupies(dx, dy + 1, dz)
                && !furniture.occupies(dx, dy - 1, dz);
    }

    @Nullable
    private Direction openNeighbour(Growth[][][] grid, int dx, int dy, int dz) {
        // Returns the first qualifying side in the iteration order of Direction.Plane.HORIZONTAL;
        // the grid is a parameter so this works before the reshape field is set.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            int nx = dx + dir.getStepX(), nz = dz + dir.getStepZ();
            if (isInterior(nx, dy, nz) && grid[nx + wx][dy + depth][nz + wz] == null)
                return dir;
        }
        return null;
    }

    /**
     * Верхняя внутренняя клетка столбца или уровень пола, если её нет.
     */
    private int topOf(int dx, int dz) {
        int floor = floorLevel(dx, dz);
        // Scans down from just below the ceiling, so vault-narrowed upper levels lower the top.
        for (int dy = h - 1; dy > floor; dy--)
            if (isInterior(dx, dy, dz)) return dy;
        return floor;
    }

    /**
     * Примыкает ли клетка к стене.
     */
    private boolean againstWall(int dx, int dy, int dz) {
        // Tested against the chamber shape only, ignoring growths.
        return !isInterior(dx + 1, dy, dz) || !isInterior(dx - 1, dy, dz)
                || !isInterior(dx, dy, dz + 1) || !isInterior(dx, dy, dz - 1);
    }

    private <T> void set(T[][][] grid, int dx, int dy, int dz, T kind) {
        grid[dx + wx][dy + depth][dz + wz] = kind;
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos floorCenter() {
        return floorCenter;
    }

    public int wx() {
        return wx;
    }

    public int wz() {
        return wz;
    }

    public int h() {
        return h;
    }

    public int depth() {
        return depth;
    }

    public RoomPlan plan() {
        return plan;
    }

    public RoomProfile profile() {
        return profile;
    }

    public RoomShape shape() {
        // A new RoomShape is built from the fields on each call.
        return new RoomShape(wx, wz, h, depth, plan, profile);
    }
}
