// Stand-in for Brigadier's ParseResults: how far a command text was parsed (nodes, arguments, the
// command to run) and the errors of the branches that failed.
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    final S source;
    final List<CommandNode<S>> nodes;
    final List<Integer> ends;
    final Map<String, Object> arguments;
    final Command<S> command;
    final StringReader reader;
    final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, List<CommandNode<S>> nodes, List<Integer> ends, Map<String, Object> arguments,
            Command<S> command, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.nodes = nodes;
        this.ends = ends;
        this.arguments = arguments;
        this.command = command;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContext<S> getContext() {
        return new CommandContext<>(source, reader.getString(), arguments, command);
    }
}
