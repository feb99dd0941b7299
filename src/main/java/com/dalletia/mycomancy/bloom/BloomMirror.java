package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.MirrorBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.data.SporeDecaySavedData;
import com.dalletia.mycomancy.entity.MirrorDoubleEntity;
import com.dalletia.mycomancy.entity.goal.MirrorAllegianceGoal;
import com.dalletia.mycomancy.item.ImitationItem;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The Mirror rot: each target is copied according to what it is.
 * <ul>
 *   <li>the <b>caster</b> - splits off a double ({@link #SPLIT_TICKS}), or
 *       swaps with the one already standing;</li>
 *   <li>another <b>player</b> - a hunter double ({@link #COPY_TICKS});</li>
 *   <li>a <b>mob</b> - a copy ({@link #COPY_TICKS}), weakened
 *       ({@link #weaken}) and sworn to the caster
 *       ({@link MirrorAllegianceGoal});</li>
 *   <li>a <b>dropped item</b> - an {@link ImitationItem}
 *       ({@link #FORGERY_TICKS});</li>
 *   <li>a <b>placed block</b> - a {@link MirrorBlockEntity} showing the
 *       original ({@link #CLONE_TICKS}).</li>
 * </ul>
 * Mob copies are tracked per level and collapse once their {@link MirrorTie} expires.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomMirror {

    /** How long a creature copy or a hunter double lasts. */
    public static final int COPY_TICKS = 1800;

    /** How long the caster's own double lasts. */
    public static final int SPLIT_TICKS = 200;

    /** How long a cloned block holds its shape. */
    public static final int CLONE_TICKS = 600;

    /** How long a forged item lasts. */
    public static final int FORGERY_TICKS = 3600;

    /** At most this many copies answer one act. */
    private static final int MAX_COPIES = 4;

    /** Loose items within this reach of a target point can be forged. */
    private static final double ITEM_REACH = 1.5;

    /**
     * A copy starts this far below its spot and rises over this many ticks;
     * alternative spots are searched within the spread, up to the given tries.
     */
    public static final double EMERGE_DEPTH = 1.5;
    public static final int EMERGE_TICKS = 20;
    private static final int EMERGE_SPREAD = 2;
    private static final int SPOT_TRIES = 12;

    /** A copy gets this share of the original's max health, capped. */
    private static final float COPY_HEALTH_SHARE = 0.6f;
    private static final float MAX_COPY_HEALTH = 10f;

    /** Mobs with more max health than this can't be copied. */
    private static final float MAX_COPYABLE_HEALTH = 25f;

    private static final int HEAD = 0xAA7744;
    private static final int BODY = 0xB9A7C9;

    /**
     * Live copies per level, swept for expiry; weak so a removed copy or an
     * unloaded level simply drops out.
     */
    private static final Map<ServerLevel, Set<Mob>> COPIES = new WeakHashMap<>();

    private BloomMirror() {}

    /**
     * Copies each target by what stands there. Returns a message for the caster
     * when nothing was made, or {@code null} when at least one copy was made.
     * Landings pair one-to-one with targets (null entries where there is none);
     * a copy is placed at its landing when present.
     */
    @Nullable
    public static Component rot(ServerPlayer caster, List<BloomTarget> targets,
                                @Nullable List<BloomTarget> landings, BloomModifiers modifiers) {
        ServerLevel level = caster.serverLevel();
        double span = modifiers.scale(BloomBlockType.DURATION);
        int splits = 0;
        boolean foundNoGround = false;
        // Only copies actually made count toward MAX_COPIES, so skipped or failed targets never
        // use up the limit. When landings is given it must be at least as long as targets, since
        // it is read at the same index.
        for (int i = 0; i < targets.size() && splits < MAX_COPIES; i++) {
            BloomTarget target = targets.get(i);
            BloomTarget landing = landings == null ? null : landings.get(i);
            LivingEntity living = target.entity();
            // The copy goes to the landing if there is one, else to the targeted entity's block,
            // else to the targeted place.
            BlockPos at = landing != null ? landing.place() : living != null ? living.blockPosition() : target.place();
            Boolean acted = null;
            if (living == caster) {
                // Lifetimes are scaled by the duration modifier and truncated to whole ticks: a
                // span of 1.5 gives a 300-tick split and an 1800 * 1.5 = 2700-tick copy.
                acted = splitOrWake(caster, (int) (SPLIT_TICKS * span), at, landing != null);
            } else if (living instanceof Player prey) {
                // A spectating player is skipped.
                acted = prey.isSpectator() ? null : MirrorDoubleEntity.hunter(caster, prey, (int) (COPY_TICKS * span), at, landing != null) != null;
            } else if (living != null) {
                // A mob that can't be copied is skipped.
                acted = !copyable(living) ? null : copyCreature(caster, (Mob) living, (int) (COPY_TICKS * span), at, landing != null) != null;
            } else {
                // A loose item is preferred to the block.
                acted = forgeItem(level, target, landing, (long) (FORGERY_TICKS * span))
                        || cloneBlock(caster, target, at, (int) (CLONE_TICKS * span)) ? true : null;
            }
            // Null: nothing to copy; false: no spot to place the copy.
            if (acted != null) {
                // Every kind of copy counts here, not only caster splits.
                if (acted) splits++;
                else foundNoGround = true;
            }
        }
        // The no-ground message is shown only when nothing was made and at least one target failed
        // for lack of a spot.
        if (splits == 0) {
            return Component.translatable(foundNoGround
                    ? "message.mycomancy.mirror.no_ground" : "message.mycomancy.mirror.nothing");
        }
        // The sound plays at the first target even if that target produced nothing.
        Vec3 at = targets.get(0).center();
        level.playSound(null, at.x, at.y, at.z, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.PLAYERS, 1.2f, 0.5f);
        return null;
    }

    /** The copy's lighter body - see {@link #COPY_HEALTH_SHARE}. */
    public static void weaken(LivingEntity copy, float originalMax) {
        AttributeInstance hp = copy.getAttribute(Attributes.MAX_HEALTH);
        // For example, an original with 20 max health gives 12, capped to 10; one with 10 gives 6.
        // Because copyable mobs have at most 25 max health, the cap applies whenever the original
        // has more than about 16.7.
        if (hp != null) hp.setBaseValue(Math.min(originalMax * COPY_HEALTH_SHARE, MAX_COPY_HEALTH));
        // Health is filled after the base value changes, so the copy starts at its new maximum.
        copy.setHealth(copy.getMaxHealth());
    }

    /** A mob weak enough to copy, and not itself a double or a copy. */
    private static boolean copyable(LivingEntity target) {
        return target instanceof Mob && target.getMaxHealth() <= MAX_COPYABLE_HEALTH
                && !(target instanceof MirrorDoubleEntity)
                && !ModAttachments.isMirrored(target);
    }

    /** One mob copied: weakened, tied to the caster, and spawned below its spot to rise. */
    @Nullable
    private static Mob copyCreature(ServerPlayer caster, Mob original, int lifetime,
                                    BlockPos at, boolean there) {
        ServerLevel level = caster.serverLevel();
        EntityType<?> type = original.getType();
        // A type that doesn't create a Mob yields no copy.
        if (!(type.create(level) instanceof Mob copy)) return null;
        // The room checked is the original's height rounded up: 1.95 needs two open blocks.
        Vec3 emerge = emergeSpot(level, at, there, level.getRandom(), Mth.ceil(original.getBbHeight()));
        // No spot to stand on: the copy is not made.
        if (emerge == null) return null;
        // The copy starts EMERGE_DEPTH below the found spot and rises from there.
        copy.moveTo(emerge.x, emerge.y - EMERGE_DEPTH, emerge.z, original.getYRot(), 0);
        // Baby state and health are set after finalizeSpawn, so the original's values replace
        // whatever spawning chose.
        copy.finalizeSpawn(level, level.getCurrentDifficultyAt(original.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        copy.setBaby(original.isBaby());
        weaken(copy, original.getMaxHealth());
        // The tie records who raised the copy, what it copies, and when it collapses.
        copy.setData(ModAttachments.MIRROR_TIE, new MirrorTie(
                caster.getUUID(), original.getUUID(), level.getGameTime() + lifetime));
        // This flag is what copyable, the death, split, drops and experience handlers test.
        copy.setData(ModAttachments.MIRRORED, true);
        copy.setData(ModAttachments.EMERGENCE_TICKS, EMERGE_TICKS);
        // Rises through the ground without colliding.
        copy.noPhysics = true;
        // Persistence keeps the copy from despawning before its tie expires.
        copy.setPersistenceRequired();
        // Equipment given during finalizeSpawn is never dropped.
        for (EquipmentSlot slot : EquipmentSlot.values()) copy.setDropChance(slot, 0);
        // Joining the level fires onJoin, which adopts and tracks the copy because its tie is
        // already set.
        level.addFreshEntity(copy);
        // The burst marks the original, not the copy.
        level.sendParticles(ModParticles.CORRUPTION.get(),
                original.getX(), original.getY() + 0.2, original.getZ(), 20, 0.5, 0.1, 0.5, 0.03);
        return copy;
    }

    /**
     * Where a copy of the given height can stand: the given spot itself when
     * {@code there}, otherwise random nearby columns within the spread. Null
     * when no spot is found.
     */
    @Nullable
    public static Vec3 emergeSpot(Level level, BlockPos at, boolean there, RandomSource random, int height) {
        // An exact landing is tried first. If it fails, the random search still runs.
        if (there) {
            Vec3 grip = standable(level, at.getX(), at.getY(), at.getZ(), height);
            if (grip != null) return grip;
        }
        for (int i = 0; i < SPOT_TRIES; i++) {
            // Offsets fall in -2..2, a 5x5 square. A roll on the centre is skipped but still uses
            // up one of the tries.
            int nx = at.getX() + random.nextInt(2 * EMERGE_SPREAD + 1) - EMERGE_SPREAD;
            int nz = at.getZ() + random.nextInt(2 * EMERGE_SPREAD + 1) - EMERGE_SPREAD;
            if (nx == at.getX() && nz == at.getZ()) continue;
            Vec3 drop = standable(level, nx, at.getY(), nz, height);
            if (drop != null) return drop;
        }
        return null;
    }

    /** A solid floor with enough open room above it, searched from one above to two below. */
    @Nullable
    private static Vec3 standable(Level level, int x, int top, int z, int height) {
        // Heights are tried from one above down to two below, so the highest floor wins.
        for (int dy = 1; dy >= -2; dy--) {
            BlockPos foot = new BlockPos(x, top + dy, z);
            if (!level.getBlockState(foot.below()).isSolidRender(level, foot.below())) continue;
            boolean room = true;
            // At least one block of room is always checked, even for a height of 0.
            for (int up = 0; room && up < Math.max(1, height); up++) {
                room = level.getBlockState(foot.above(up)).getCollisionShape(level, foot.above(up)).isEmpty();
            }
            if (room) return Vec3.atBottomCenterOf(foot);
        }
        return null;
    }

    private static void allegiance(Mob copy) {
        // Every existing target goal is dropped, so only the allegiance goal chooses targets.
        copy.targetSelector.removeAllGoals(goal -> true);
        copy.targetSelector.addGoal(1, new MirrorAllegianceGoal(copy));
        // Mobs without a melee goal get a plain one so they can fight.
        boolean fights = copy.goalSelector.getAvailableGoals().stream()
                .anyMatch(wrapped -> wrapped.getGoal() instanceof MeleeAttackGoal);
        // Only a PathfinderMob can take a MeleeAttackGoal; other mobs get no melee goal.
        if (!fights && copy instanceof PathfinderMob walker) {
            copy.goalSelector.addGoal(2, new MeleeAttackGoal(walker, 1.1, false));
        }
    }

    /** Swears a copy to its caster and tracks it for collapse. */
    public static void adopt(ServerLevel level, Mob copy) {
        // This runs on every join, including when a saved copy loads again, so goals and tracking
        // are rebuilt each time.
        allegiance(copy);
        track(level, copy);
    }

    private static void track(ServerLevel level, Mob copy) {
        // Weak keys let collected copies drop out; the sweep also removes removed ones explicitly.
        COPIES.computeIfAbsent(level, l -> Collections.newSetFromMap(new WeakHashMap<>())).add(copy);
    }

    private static boolean split(ServerPlayer player, int lifetime, BlockPos at, boolean there) {
        MirrorDoubleEntity double_ = MirrorDoubleEntity.split(player, lifetime, at, there);
        if (double_ == null) return false;
        // The runtime entity id is stored, not the UUID. currentDouble resolves it only in the
        // player's current level.
        player.setData(ModAttachments.MIRROR_DOUBLE, double_.getId());
        player.displayClientMessage(Component.translatable("message.mycomancy.mirror.split")
                .withStyle(style -> style.withColor(BODY)), true);
        return true;
    }

    /**
     * The living double belonging to {@code player}, if one is loaded. Null when
     * there is none or it isn't found in the player's level.
     */
    @Nullable
    public static MirrorDoubleEntity currentDouble(Player player) {
        int id = player.getData(ModAttachments.MIRROR_DOUBLE);
        // A negative id means no double.
        if (id < 0) return null;
        Entity entity = player.level().getEntity(id);
        // An id that now points at a dead entity or at another kind of entity counts as none.
        return entity instanceof MirrorDoubleEntity double_ && double_.isAlive() ? double_ : null;
    }

    /**
     * Whether this cast swaps the caster with their existing double: a mirror
     * rot aimed only at the caster while a double stands.
     */
    public static boolean wakes(ServerPlayer caster, BloomBlockType block, List<BloomTarget> targets) {
        // This is the same condition under which splitOrWake takes over instead of splitting.
        return block == BloomBlockType.MIRROR_ROT && targets.size() == 1
                && targets.get(0).entity() == caster && currentDouble(caster) != null;
    }

    /** Splits off a new double, or, if one already stands, hands the player over to it. */
    private static boolean splitOrWake(ServerPlayer player, int lifetime, BlockPos at, boolean there) {
        MirrorDoubleEntity double_ = currentDouble(player);
        if (double_ == null) return split(player, lifetime, at, there);
        // A takeover counts as a copy made.
        double_.takeOver(player);
        return true;
    }

    private static boolean forgeItem(ServerLevel level, BloomTarget target,
                                     @Nullable BloomTarget landing, long lifetime) {
        // The targeted item, else any loose one nearby. Imitations are never copied.
        ItemEntity on = target.item() != null ? target.item() : looseNear(level, target.pos());
        // If the targeted item is an imitation, no other loose item is looked for, and the target
        // falls through to the block.
        if (on == null || on.getItem().is(ModItems.IMITATION.get())) return false;
        // A forgery appears at the landing if there is one, else beside the original.
        Vec3 at = landing != null ? landing.pos() : on.position();
        // The lifetime becomes an absolute game-time expiry.
        ItemEntity forged = new ItemEntity(level, at.x, at.y + 0.2, at.z,
                ImitationItem.of(on.getItem(), level.getGameTime() + lifetime));
        forged.setDefaultPickUpDelay();
        level.addFreshEntity(forged);
        level.sendParticles(ModParticles.SPORE_DRIFT.get(), at.x, at.y + 0.3, at.z, 10, 0.2, 0.2, 0.2, 0.0);
        return true;
    }

    @Nullable
    private static ItemEntity looseNear(ServerLevel level, Vec3 at) {
        AABB reach = new AABB(at, at).inflate(ITEM_REACH);
        List<ItemEntity> loose = level.getEntitiesOfClass(ItemEntity.class, reach,
                item -> item.isAlive() && !item.getItem().is(ModItems.IMITATION.get()));
        // The first match in the level's query order is used.
        return loose.isEmpty() ? null : loose.get(0);
    }

    private static boolean cloneBlock(ServerPlayer caster, BloomTarget target, BlockPos at, int lifetime) {
        ServerLevel level = caster.serverLevel();
        if (target.block() == null || !BloomTargeting.onBlock(level, target)) return false;
        BlockState source = level.getBlockState(target.block());
        // Copying a mirror copies the block it shows, not the mirror itself.
        if (source.getBlock() == ModBlocks.MIRROR_BLOCK.get()
                && level.getBlockEntity(target.block()) instanceof MirrorBlockEntity linked) {
            // The shown block replaces the mirror, so the copyable check below tests the shown
            // block.
            source = linked.mimic();
        }
        // A block with a block entity never qualifies, which includes the mirror block itself.
        if (!copyable(source)) return false;
        // Build permission is checked at the copy's spot, not at the source.
        if (!caster.mayBuild() || !level.mayInteract(caster, at)) return false;
        if (!level.getBlockState(at).canBeReplaced()) return false;
        // Entities standing at the spot block the clone if they overlap the source block's shape.
        if (!level.isUnobstructed(source, at, CollisionContext.empty())) return false;
        level.setBlock(at, ModBlocks.MIRROR_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        if (!(level.getBlockEntity(at) instanceof MirrorBlockEntity clone)) return false;
        clone.setMimic(source);
        // The clone is removed by the scheduled decay at this game time.
        SporeDecaySavedData.get(level).schedule(at, level.getGameTime() + lifetime);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, source),
                at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 16, 0.3, 0.3, 0.3, 0.05);
        return true;
    }

    /** A block fit to copy: solid, an ordinary model, and without a block entity. */
    public static boolean copyable(BlockState source) {
        return source.blocksMotion()
                && source.getRenderShape() == RenderShape.MODEL
                && !source.hasBlockEntity();
    }

    /** Removes a copy with a burst of corruption and mycelium; a double collapses itself. */
    public static void collapse(ServerLevel level, Mob copy) {
        if (copy instanceof MirrorDoubleEntity double_) {
            double_.collapse();
            return;
        }
        level.sendParticles(ModParticles.CORRUPTION.get(),
                copy.getX(), copy.getY() + copy.getBbHeight() / 2, copy.getZ(),
                24, copy.getBbWidth() / 2, copy.getBbHeight() / 2, copy.getBbWidth() / 2, 0.05);
        level.sendParticles(ParticleTypes.MYCELIUM,
                copy.getX(), copy.getY() + 0.2, copy.getZ(), 30, 0.4, 0.1, 0.4, 0.05);
        level.playSound(null, copy.getX(), copy.getY(), copy.getZ(),
                SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1f, 0.6f);
        copy.discard();
    }

    /** Every 10 ticks, each level collapses its expired copies. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Expiry is checked only every 10 ticks, so a copy can outlive its tie by up to 9 ticks: a
        // collapseAt of 1005 collapses at 1010.
        if (level.getGameTime() % 10 != 0) return;
        Set<Mob> copies = COPIES.get(level);
        if (copies == null || copies.isEmpty()) return;
        long now = level.getGameTime();
        // Iteration runs over a snapshot, because removing and collapsing change the set.
        for (Mob copy : new ArrayList<>(copies)) {
            if (copy.isRemoved()) {
                copies.remove(copy);
                continue;
            }
            // Only adopted mobs are tracked, and those always joined with a set tie.
            if (now >= copy.getData(ModAttachments.MIRROR_TIE).collapseAt()) {
                copies.remove(copy);
                collapse(level, copy);
            }
        }
    }

    /** A mob joining with a set tie is a copy: restore its goals and tracking. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob copy)) return;
        // hasData is checked first so a tie is read only from mobs that carry one.
        if (copy.hasData(ModAttachments.MIRROR_TIE) && copy.getData(ModAttachments.MIRROR_TIE).isSet()) {
            adopt(level, copy);
        }
    }

    /** A dying copy collapses instead of dying. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCopyDeath(LivingDeathEvent event) {
        // Doubles are excluded and handle their own death.
        if (!(event.getEntity() instanceof Mob copy) || copy instanceof MirrorDoubleEntity) return;
        if (!ModAttachments.isMirrored(copy)) return;
        if (!(copy.level() instanceof ServerLevel level)) return;
        // At lowest priority this runs after the other death handlers. Cancelling keeps the copy
        // from dying normally, and it is discarded instead.
        event.setCanceled(true);
        collapse(level, copy);
    }

    /** A copy does not split into smaller mobs. */
    @SubscribeEvent
    public static void onSplit(MobSplitEvent event) {
        // A copy of a splitting mob leaves no children behind.
        if (ModAttachments.isMirrored(event.getParent())) event.setCanceled(true);
    }

    /** A tied copy refuses to target anyone it spares. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        LivingEntity new_ = event.getNewAboutToBeSetTarget();
        if (new_ == null) return;
        LivingEntity entity = event.getEntity();
        if (!entity.hasData(ModAttachments.MIRROR_TIE) || !entity.getData(ModAttachments.MIRROR_TIE).isSet()) return;
        MirrorTie tie = entity.getData(ModAttachments.MIRROR_TIE);
        // Cancelling keeps the previous target.
        if (sparedBy(tie, new_)) event.setCanceled(true);
    }

    /** Who a copy spares: its master, anyone friendly to the master, or another copy of the same master. */
    public static boolean sparedBy(MirrorTie tie, LivingEntity candidate) {
        if (candidate.getUUID().equals(tie.master())) return true;
        // Checked by UUID, so it works while the master is offline.
        if (BloomTargeting.isFriendly(tie.master(), candidate)) return true;
        // Any mob tied to the same master is spared.
        return candidate.hasData(ModAttachments.MIRROR_TIE)
                && tie.master().equals(candidate.getData(ModAttachments.MIRROR_TIE).master());
    }

    /** Copies drop no items. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(LivingDropsEvent event) {
        // At highest priority the drops are cancelled before other handlers see them.
        if (ModAttachments.isMirrored(event.getEntity())) event.setCanceled(true);
    }

    /** Copies drop no experience. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExperience(LivingExperienceDropEvent event) {
        if (ModAttachments.isMirrored(event.getEntity())) event.setCanceled(true);
    }

    /** A dying player with a living double is saved by taking it over. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MirrorDoubleEntity double_ = currentDouble(player);
        if (double_ == null) return;
        // The death is cancelled first; the player survives and takes over the double.
        event.setCanceled(true);
        double_.takeOver(player);
        player.sendSystemMessage(Component.literal("\u2726 ")
                .withStyle(style -> style.withColor(HEAD))
                .append(Component.translatable("message.mycomancy.mirror.saved")
                        .withStyle(style -> style.withColor(BODY))));
    }

}
