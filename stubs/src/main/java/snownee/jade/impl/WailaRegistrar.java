// Stand-in for Jade's plugin registration (snownee.jade.impl): finds the mod's @WailaPlugin classes, calls register and registerClient as Jade does at client start, keeps the providers, and each client tick builds the tooltip for the crosshair's target the way Jade does (server data, then client lines).
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

public final class WailaRegistrar implements IWailaCommonRegistration, IWailaClientRegistration {
    public final List<IWailaPlugin> plugins = new ArrayList<>();
    public final Map<IServerDataProvider<BlockAccessor>, Class<?>> blockData = new LinkedHashMap<>();
    public final Map<IServerDataProvider<EntityAccessor>, Class<?>> entityData = new LinkedHashMap<>();
    public final Map<IBlockComponentProvider, Class<?>> blockComponents = new LinkedHashMap<>();
    public final Map<IEntityComponentProvider, Class<?>> entityComponents = new LinkedHashMap<>();
    public final List<Block> pickedResultBlocks = new ArrayList<>();

    /** The lines Jade's overlay shows for what the crosshair rests on, as of the last client tick. */
    public List<Component> shown = List.of();
    private static WailaRegistrar instance;

    public static WailaRegistrar instance() {
        return instance;
    }

    /** Loads Jade as it does at client start: instantiates the mod's @WailaPlugin classes, registers them, and looks at the crosshair each client tick. */
    public static WailaRegistrar load() {
        WailaRegistrar registrar = new WailaRegistrar();
        for (Class<?> c : StandInLoader.annotated(WailaPlugin.class)) {
            try {
                registrar.plugins.add((IWailaPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create Jade plugin " + c.getName(), e);
            }
        }
        for (IWailaPlugin plugin : registrar.plugins) plugin.register(registrar);
        for (IWailaPlugin plugin : registrar.plugins) plugin.registerClient(registrar);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> registrar.tick());
        return instance = registrar;
    }

    /** The server answers the data request from its own level, then the client providers add their lines. */
    private void tick() {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player == null ? null : mc.player.serverPlayer();
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK && player != null) {
            shown = blockTooltip(player.level(), hit.getBlockPos(), player);
        } else {
            shown = mc.hitResult instanceof EntityHitResult hit && player != null ? entityTooltip(hit.getEntity(), player) : List.of();
        }
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> blockEntityClass) {
        blockData.put(provider, blockEntityClass);
    }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<?> entityClass) {
        entityData.put(provider, entityClass);
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.put(provider, blockClass);
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<?> entityClass) {
        entityComponents.put(provider, entityClass);
    }

    @Override
    public void usePickedResult(Block block) {
        pickedResultBlocks.add(block);
    }

    /** The lines Jade shows for the block at pos: each matching server provider fills the data, then each client provider adds lines. */
    private List<Component> blockTooltip(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        CompoundTag data = new CompoundTag();
        BlockLook block = new BlockLook(level, player, data, state, pos, be);
        blockData.forEach((provider, cls) -> {
            Object target = be != null && cls.isInstance(be) ? be : state.getBlock();
            if (cls.isInstance(target) && provider.shouldRequestData(block)) provider.appendServerData(data, block);
        });
        List<Component> lines = new ArrayList<>();
        blockComponents.forEach((provider, cls) -> {
            if (cls.isInstance(state.getBlock())) provider.appendTooltip(lines::add, block, null);
        });
        return lines;
    }

    /** The lines Jade shows for this entity. */
    private List<Component> entityTooltip(Entity entity, Player player) {
        CompoundTag data = new CompoundTag();
        EntityLook look = new EntityLook(entity.level(), player, data, entity);
        entityData.forEach((provider, cls) -> {
            if (cls.isInstance(entity) && provider.shouldRequestData(look)) provider.appendServerData(data, look);
        });
        List<Component> lines = new ArrayList<>();
        entityComponents.forEach((provider, cls) -> {
            if (cls.isInstance(entity)) provide(provider, lines, look);
        });
        return lines;
    }

    private static <T extends Accessor<?>> void provide(IComponentProvider<T> provider, List<Component> lines, T accessor) {
        provider.appendTooltip(lines::add, accessor, null);
    }

    private record BlockLook(Level getLevel, Player getPlayer, CompoundTag getServerData, BlockState getBlockState, BlockPos getPosition,
                         BlockEntity getBlockEntity) implements BlockAccessor {
    }

    private record EntityLook(Level getLevel, Player getPlayer, CompoundTag getServerData, Entity getEntity) implements EntityAccessor {
    }
}
