// Stand-in for Minecraft's net.minecraft.client.KeyMapping: holds only the members Mycomancy calls (presses counted, consumed one at a time).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /**
     * This ignores scanCode, so a mapping bound by scan code never matches here, whereas the game
     * matches on the scan code when the key code is unknown.
     */
    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A press of this key: counted for consumeClick, as the game does on each key-down. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : snapshot()) if (m.key.equals(key)) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : snapshot()) if (m.key.equals(key)) m.isDown = down;
    }

    private static List<KeyMapping> snapshot() {
        synchronized (ALL) {
            return List.copyOf(ALL);
        }
    }
}
