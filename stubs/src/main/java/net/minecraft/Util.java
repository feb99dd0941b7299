// Stand-in for Minecraft's net.minecraft.Util: small general helpers; holds only the members Mycomancy and the stand-in call.
package net.minecraft;

import net.minecraft.util.RandomSource;

import java.util.ArrayList;
import java.util.List;

public final class Util {
    private Util() {
    }

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static <T> T getRandom(List<T> list, RandomSource random) { return list.get(random.nextInt(list.size())); }

    public static <T> T getRandom(T[] array, RandomSource random) { return array[random.nextInt(array.length)]; }

    public static <T> List<T> shuffledCopy(List<T> list, RandomSource random) {
        List<T> copy = new ArrayList<>(list);
        for (int i = copy.size(); i > 1; i--) {
            int j = random.nextInt(i);
            copy.set(j, copy.set(i - 1, copy.get(j)));
        }
        return copy;
    }
}
