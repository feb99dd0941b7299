// Stand-in for NeoForge's net.neoforged.neoforge.common.data.ExistingFileHelper: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.data;

/** Checks that referenced models and textures exist; the stand-in has no asset packs and checks nothing. */
public class ExistingFileHelper {
}
