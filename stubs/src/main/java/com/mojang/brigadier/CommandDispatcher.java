// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses command text against it,
// runs the command found and lists completions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs the parsed command. Fails if input is left over (with the branch's own error when exactly
     * one branch failed) or if the last parsed node has no command.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.reader.canRead()) {
            if (parse.exceptions.size() == 1) {
                throw parse.exceptions.values().iterator().next();
            }
            if (parse.nodes.isEmpty()) {
                throw BuiltInExceptions.unknownCommand(parse.reader);
            }
            throw BuiltInExceptions.unknownArgument(parse.reader);
        }
        if (parse.command == null) {
            throw BuiltInExceptions.unknownCommand(parse.reader);
        }
        return parse.command.run(parse.getContext());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command),
                new ParseResults<>(source, List.of(), List.of(), Map.of(), null, null, Map.of()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> sofar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : relevantNodes(node, original)) {
            if (!child.canUse(sofar.source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> args = new LinkedHashMap<>(sofar.arguments);
            // Only CommandSyntaxException is caught here, so a RuntimeException thrown by a node's
            // parse escapes the whole parse; Brigadier instead catches it and records a parse
            // error for that branch.
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.expectedSeparator(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<CommandNode<S>> nodes = new ArrayList<>(sofar.nodes);
            nodes.add(child);
            List<Integer> ends = new ArrayList<>(sofar.ends);
            ends.add(reader.getCursor());
            boolean more = reader.canRead(2);
            if (more) {
                reader.skip();
            }
            ParseResults<S> step = new ParseResults<>(sofar.source, nodes, ends, args, child.getCommand(), reader, Map.of());
            potentials.add(more ? parseNodes(child, reader, step) : step);
        }
        if (potentials.isEmpty()) {
            return new ParseResults<>(sofar.source, sofar.nodes, sofar.ends, sofar.arguments, sofar.command,
                    original, errors);
        }
        // Best branch: one that read all input, then one without errors.
        potentials.sort((a, b) -> {
            int c = Boolean.compare(a.reader.canRead(), b.reader.canRead());
            return c != 0 ? c : Boolean.compare(!a.exceptions.isEmpty(), !b.exceptions.isEmpty());
        });
        return potentials.get(0);
    }

    /** A literal child matching the next word is the only candidate; otherwise the argument children are. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().equals(word)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /**
     * Completions for the end of the parsed text: the children of the last node that ends before the
     * text being typed, each offering what fits the typed part.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader.getString();
        int i = parse.nodes.size();
        while (i > 0 && parse.ends.get(i - 1) >= input.length()) {
            i--;
        }
        CommandNode<S> parent = i == 0 ? root : parse.nodes.get(i - 1);
        int start = i == 0 ? 0 : parse.ends.get(i - 1) + 1;
        CommandContext<S> context = new CommandContext<>(parse.source, input, parse.arguments, null);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            try {
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // a provider that fails offers nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.create(all));
    }
}
