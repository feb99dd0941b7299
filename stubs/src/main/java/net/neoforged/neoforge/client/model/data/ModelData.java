// Stand-in for NeoForge's net.neoforged.neoforge.client.model.data.ModelData: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
