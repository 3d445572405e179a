// Stand-in for Brigadier's built-in errors: parse failures with the game's (en_us) message texts.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;

public final class BuiltInExceptions {
    private BuiltInExceptions() {
    }

    /** An error with the given text pointing at the reader's cursor. */
    public static CommandSyntaxException simple(String message, StringReader reader) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }

    public static CommandSyntaxException unknownCommand(StringReader reader) {
        return simple("Unknown or incomplete command, see below for error", reader);
    }

    public static CommandSyntaxException unknownArgument(StringReader reader) {
        return simple("Incorrect argument for command", reader);
    }

    public static CommandSyntaxException expectedSeparator(StringReader reader) {
        return simple("Expected whitespace to end one argument, but found trailing data", reader);
    }

    public static CommandSyntaxException expectedLiteral(String literal, StringReader reader) {
        return simple("Expected literal " + literal, reader);
    }
}
