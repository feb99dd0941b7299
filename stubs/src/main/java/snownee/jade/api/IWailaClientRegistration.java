// Stand-in for Jade's snownee.jade.api.IWailaClientRegistration: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerEntityComponent(IEntityComponentProvider provider, Class<?> entityClass);

    void usePickedResult(Block block);
}
