// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command's parse or run error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final CommandExceptionType GENERIC = new CommandExceptionType() { };
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain error at the reader's position (the stand-in's stock errors). */
    public static CommandSyntaxException error(String text, StringReader reader) {
        return new CommandSyntaxException(GENERIC, new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String m = message.getString();
        if (input == null || cursor < 0) return m;
        // No leading "..." marks cut-off text here, while Brigadier adds one when more than ten
        // characters come before the cursor.
        return m + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
