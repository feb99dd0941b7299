// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions offered for an argument.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
    public boolean isEmpty() { return getList.isEmpty(); }
}
