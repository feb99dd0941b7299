// Stand-in for NeoForge's net.neoforged.neoforge.common.util.TriState: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;
}
