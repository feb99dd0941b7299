// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.Applicative: a marker for the builder instances that apply products.
package com.mojang.datafixers.kinds;

public interface Applicative<F, Mu> {
}
