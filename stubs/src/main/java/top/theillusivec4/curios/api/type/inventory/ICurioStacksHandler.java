// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler: holds only the members Mycomancy calls.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    /** The stand-in's slot group: worn and cosmetic stacks of the same size. */
    final class Group implements ICurioStacksHandler {
        private final IDynamicStackHandler.Stacks stacks = new IDynamicStackHandler.Stacks();
        private final IDynamicStackHandler.Stacks cosmetic = new IDynamicStackHandler.Stacks();

        public void resize(int size) {
            stacks.resize(size);
            cosmetic.resize(size);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public IDynamicStackHandler getCosmeticStacks() {
            return cosmetic;
        }
    }
}
