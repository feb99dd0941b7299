// Stand-in for Brigadier's com.mojang.brigadier.Message: text a command error or tooltip shows.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
