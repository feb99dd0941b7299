// Stand-in for Jade's snownee.jade.api.Accessor: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Accessor<T> {
    Level getLevel();

    Player getPlayer();

    CompoundTag getServerData();
}
