// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.App: a marker for a value of kind F over A.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
