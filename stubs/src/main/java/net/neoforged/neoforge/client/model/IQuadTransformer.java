// Stand-in for NeoForge's net.neoforged.neoforge.client.model.IQuadTransformer: holds only the members Mycomancy calls (the block vertex layout offsets).
package net.neoforged.neoforge.client.model;

public interface IQuadTransformer {
    int STRIDE = 8;
    int POSITION = 0;
    int COLOR = 3;
    int UV0 = 4;
    int UV2 = 6;
    int NORMAL = 7;
}
