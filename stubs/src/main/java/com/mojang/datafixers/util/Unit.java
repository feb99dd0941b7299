// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Unit: holds only the members Mycomancy and the stand-in call.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
