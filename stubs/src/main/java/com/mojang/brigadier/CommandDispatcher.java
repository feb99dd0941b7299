// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree, parses input against it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();
    private int furthest;

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    /** Parses {@code input} against the tree (backtracking over children the source may use) and runs the matched command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        furthest = 0;
        CommandSyntaxException[] lastError = new CommandSyntaxException[1];
        Match<S> match = parse(root, reader, source, new LinkedHashMap<>(), lastError);
        if (match == null) {
            if (lastError[0] != null) throw lastError[0];
            reader.setCursor(furthest);
            throw CommandSyntaxException.error("Unknown or incomplete command", reader);
        }
        return match.node().getCommand().run(new CommandContext<>(source, input, match.arguments()));
    }

    /**
     * This takes the first child, in getOrderedChildren order, whose subtree parses to the end of
     * the input. Brigadier instead parses every relevant child, trying only the literal when one
     * matches exactly, and keeps the best result.
     */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, CommandSyntaxException[] lastError) {
        furthest = Math.max(furthest, reader.getCursor());
        if (!reader.canRead()) return node.getCommand() != null ? new Match<>(node, args) : null;
        int start = reader.getCursor();
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        int afterSpace = reader.getCursor();
        for (CommandNode<S> child : node.getOrderedChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(afterSpace);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                if (!child.parse(reader, childArgs)) continue;
                if (reader.canRead() && reader.peek() != ' ') throw CommandSyntaxException.error("Expected whitespace to end one argument, but found trailing data", reader);
            } catch (CommandSyntaxException e) {
                lastError[0] = e;
                continue;
            }
            Match<S> m = parse(child, reader, source, childArgs, lastError);
            if (m != null) return m;
        }
        reader.setCursor(start);
        return null;
    }
}
