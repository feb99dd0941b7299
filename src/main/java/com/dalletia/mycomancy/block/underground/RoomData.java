package com.dalletia.mycomancy.block.underground;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * Границы камеры и точки подключения коридоров; сохраняется в NBT.
 */
public class RoomData {
    public final BlockPos min;
    public final BlockPos max;
    public final int wx; // полуширина по X от центра пола
    public final int wz; // полуширина по Z от центра пола

    /**
     * The bbox runs from floor − depth to floor + h, so the floor is not always at min's Y.
     */
    public final int depth;      // насколько min лежит ниже центра пола
    private final List<ConnectionPoint> connections;
    private final Set<Long> usedConnections = new HashSet<>();

    public record ConnectionPoint(BlockPos floorOutside, Direction dir, int offset) {}

    /** То же, что {@link #RoomData(BlockPos, int, int, int)} с wx = wz = w. */
    public RoomData(BlockPos floorCenter, int w, int h) { this(floorCenter, w, w, h); }

    public RoomData(BlockPos floorCenter, int wx, int wz, int h) { this(floorCenter, wx, wz, h, 0); }

    public RoomData(BlockPos floorCenter, int wx, int wz, int h, int depth) {
        this.wx = wx;
        this.wz = wz;
        this.depth = depth;
        // The bbox is (2·wx+1) × (2·wz+1) wide, centred on the floor centre.
        min = floorCenter.offset(-wx, -depth, -wz);
        max = floorCenter.offset(wx, h, wz);
        connections = buildConnections(floorCenter, wx, wz);
    }

    private RoomData(BlockPos min, BlockPos max, int wx, int wz, int depth,
                     List<ConnectionPoint> connections, Set<Long> used) {
        this.min = min;
        this.max = max;
        this.wx = wx;
        this.wz = wz;
        this.depth = depth;
        this.connections = connections;
        // Copies into this instance's own set, so marking walls on a withHeight copy does not
        // change the original.
        this.usedConnections.addAll(used);
    }

    private static List<ConnectionPoint> buildConnections(BlockPos fc, int wx, int wz) {
        List<ConnectionPoint> list = new ArrayList<>();
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            Direction perp = dir.getClockWise();
            // расстояние до клетки сразу за стеной — по полуоси вдоль направления
            int wallDist = dir.getAxis() == Direction.Axis.Z ? wz + 1 : wx + 1;
            // боковой сдвиг ограничен поперечной полуосью
            int wPerp = dir.getAxis() == Direction.Axis.Z ? wx : wz;
            for (int offset = -1; offset <= 1; offset++) {
                // Keeps offsets −1..1 only while they stay clear of the corners. Example: wPerp 3
                // keeps all three, wPerp 2 keeps only 0, and wPerp ≤ 1 leaves no point on that
                // wall.
                if (Math.abs(offset) >= wPerp - 1) continue;
                BlockPos pos = fc.relative(dir, wallDist).relative(perp, offset);
                list.add(new ConnectionPoint(pos, dir, offset));
            }
        }
        return list;
    }

    /**
     * Лежит ли клетка (смещение от центра пола) у стены напротив одной из точек
     * подключения — та же выборка, что в {@link #buildConnections}.
     */
    public static boolean isConnectionCell(int dx, int dz, int wx, int wz) {
        int ax = Math.abs(dx);
        int az = Math.abs(dz);
        // Must mirror the skip rule in buildConnections. This is the inner cell one step from the
        // wall, opposite a point.
        if (az == wz - 1 && ax <= 1 && ax < wx - 1) return true;
        return ax == wx - 1 && az <= 1 && az < wz - 1;
    }

    public List<ConnectionPoint> availableConnections() {
        // Matches on the packed position of the outside floor cell, the same key stored in the
        // saved "used" array.
        return connections.stream().filter(c -> !usedConnections.contains(c.floorOutside().asLong())).toList();
    }

    /**
     * Marks every point on that wall at once, not a single offset.
     */
    public void markWallUsed(Direction wallDir) {
        for (ConnectionPoint c : connections) {
            if (c.dir() == wallDir) usedConnections.add(c.floorOutside().asLong());
        }
    }
    public void markWallFree(Direction wallDir) {
        for (ConnectionPoint c : connections) {
            if (c.dir() == wallDir) usedConnections.remove(c.floorOutside().asLong());
        }
    }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    // floorCenter по конструкции = (wx, depth, wz) от min
    public BlockPos floorCenter() { return min.offset(wx, depth, wz); }

    /** Та же камера с другой высотой потолка; соединения и их занятость сохраняются. */
    public RoomData withHeight(int h) {
        // The floor stays at min.y + depth, so the new top is floor + h, not min + h.
        BlockPos top = new BlockPos(max.getX(), min.getY() + depth + h, max.getZ());
        return new RoomData(min, top, wx, wz, depth, connections, usedConnections);
    }

    /** Пересекается ли bbox камеры с другим bbox (границы включительно). */
    public boolean overlaps(BlockPos otherMin, BlockPos otherMax) {
        return min.getX() <= otherMax.getX() && max.getX() >= otherMin.getX()
                && min.getY() <= otherMax.getY() && max.getY() >= otherMin.getY()
                && min.getZ() <= otherMax.getZ() && max.getZ() >= otherMin.getZ();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("min", min.asLong());
        tag.putLong("max", max.asLong());
        tag.putInt("wx", wx);
        tag.putInt("wz", wz);
        tag.putInt("depth", depth);
        // Set order is arbitrary. This is harmless because load reads the array back into a set.
        long[] arr = new long[usedConnections.size()];
        int i = 0;
        for (long l : usedConnections) arr[i++] = l;
        tag.putLongArray("used", arr);
        return tag;
    }

    public static RoomData load(CompoundTag tag) {
        BlockPos min = BlockPos.of(tag.getLong("min"));
        BlockPos max = BlockPos.of(tag.getLong("max"));
        // старые сейвы хранят общую полуширину «w»; без неё берём её из ширины bbox по X
        int w = tag.contains("w") ? tag.getInt("w") : (max.getX() - min.getX()) / 2;
        int wx = tag.contains("wx") ? tag.getInt("wx") : w;
        int wz = tag.contains("wz") ? tag.getInt("wz") : w;
        int depth = tag.getInt("depth"); // отсутствие ключа = 0
        // Connection points are never saved. They are rebuilt from the floor centre derived from
        // min, wx, wz and depth.
        BlockPos fc = new BlockPos(min.getX() + wx, min.getY() + depth, min.getZ() + wz);
        List<ConnectionPoint> connections = buildConnections(fc, wx, wz);
        Set<Long> used = new HashSet<>();
        for (long l : tag.getLongArray("used")) used.add(l);
        return new RoomData(min, max, wx, wz, depth, connections, used);
    }
}
