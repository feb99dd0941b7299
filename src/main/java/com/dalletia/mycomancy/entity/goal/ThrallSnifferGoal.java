/*
 * Runs a timed dig cycle for a Sniffer thrall in behaviour mode 2, driving the vanilla Sniffer's
 * animation states and rolling a loot table as the dig ends. Once an activation check finds the
 * cooldown spent, start enters SCENTING. tick counts phaseTimer down each tick, and at zero it
 * moves on to DIGGING, then RISING (dropping loot), then IDLE, at which point canContinueToUse
 * ends the goal. stop returns the Sniffer to idling, reports an unfinished dig as failed, and
 * restarts the cooldown.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.loot.ModLootTables;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Makes a Sniffer thrall periodically dig up loot from terrain it finds itself on.
 * <p>
 * Self-restricts to Sniffers.
 * <p>
 * Cycle: scent (3 s) → dig (8.5 s) → rise + drop loot (2 s) → cooldown (60 s).
 */
public class ThrallSnifferGoal extends ThrallGoal {

    private enum Phase { IDLE, SCENTING, DIGGING, RISING }

    private static final int DIG_COOLDOWN    = 20 * 60; // 60 s between digs
    private static final int SCENT_DURATION  = 60;      // 3 s
    private static final int DIG_DURATION    = 170;     // 8.5 s
    private static final int RISE_DURATION   = 40;      // 2 s
    private static final int DROP_PICKUP_DELAY = 20;    // 1 s before player can grab drops

    private Phase phase = Phase.IDLE;
    /**
     * Counted down once per activation check, not per tick; the first dig waits 600 checks.
     */
    private int cooldown = 20 * 30; // first dig after 30 s
    private int phaseTimer = 0;

    public ThrallSnifferGoal(Mob mob) {
        super(mob);
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (!(mob instanceof Sniffer)) return false;
        // The decrement happens inside the check itself. Example: at cooldown 1 the check lowers
        // it to 0 and refuses, and the next check activates.
        if (cooldown > 0) { cooldown--; return false; }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.IDLE;
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
        phase = Phase.SCENTING;
        phaseTimer = SCENT_DURATION;
        if (mob instanceof Sniffer sniffer) {
            sniffer.transitionTo(Sniffer.State.SCENTING);
        }
    }

    @Override
    public void stop() {
        if (phase == Phase.DIGGING && mob instanceof Sniffer sniffer) {
            // A dig cut short is reported to the Sniffer as unsuccessful, and other interrupted
            // phases just return it to idling. After a full cycle, phase is already IDLE here, so
            // neither branch runs.
            sniffer.transitionTo(Sniffer.State.IDLING).onDiggingComplete(false);
        } else if (phase != Phase.IDLE && mob instanceof Sniffer sniffer) {
            sniffer.transitionTo(Sniffer.State.IDLING);
        }
        phase = Phase.IDLE;
        cooldown = DIG_COOLDOWN;
        super.stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // Pre-decrement: with phaseTimer 60 the switch runs on the 60th tick, so each phase lasts
        // exactly its duration in ticks.
        if (--phaseTimer > 0) return;

        switch (phase) {
            case SCENTING -> beginDigging();
            case DIGGING  -> beginRising();
            case RISING   -> finishRising();
            default       -> { /* IDLE: goal already deactivated */ }
        }
    }

    private void beginDigging() {
        phase = Phase.DIGGING;
        phaseTimer = DIG_DURATION;
        if (mob instanceof Sniffer sniffer) {
            sniffer.transitionTo(Sniffer.State.DIGGING);
        }
    }

    private void beginRising() {
        // Roll the dig loot table and drop items above the mob
        if (mob.level() instanceof ServerLevel sl) {
            LootTable table = sl.getServer().reloadableRegistries()
                    .getLootTable(ModLootTables.SNIFFER_THRALL_DIG);
            // The GIFT context is built with the origin and this-entity parameters, both taken
            // from the mob.
            LootParams params = new LootParams.Builder(sl)
                    .withParameter(LootContextParams.ORIGIN, mob.position())
                    .withParameter(LootContextParams.THIS_ENTITY, mob)
                    .create(LootContextParamSets.GIFT);
            for (ItemStack drop : table.getRandomItems(params)) {
                if (drop.isEmpty()) continue;
                // Each non-empty stack spawns half a block above the mob's feet with the mob as
                // thrower, and can be picked up after 20 ticks.
                ItemEntity ie = new ItemEntity(sl, mob.getX(), mob.getY() + 0.5, mob.getZ(), drop);
                ie.setPickUpDelay(DROP_PICKUP_DELAY);
                ie.setThrower(mob);
                sl.addFreshEntity(ie);
            }
        }
        phase = Phase.RISING;
        phaseTimer = RISE_DURATION;
        if (mob instanceof Sniffer sniffer) {
            sniffer.transitionTo(Sniffer.State.RISING);
        }
    }

    private void finishRising() {
        if (mob instanceof Sniffer sniffer) {
            // Reports a completed dig to the Sniffer. The cooldown is set here and again in stop,
            // once canContinueToUse sees IDLE.
            sniffer.transitionTo(Sniffer.State.IDLING).onDiggingComplete(true);
        }
        phase = Phase.IDLE;
        cooldown = DIG_COOLDOWN;
    }
}
