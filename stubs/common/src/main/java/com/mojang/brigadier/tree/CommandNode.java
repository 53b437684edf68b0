// Stand-in for Brigadier's CommandNode (outside library): a small working replacement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** The root, a literal (type null) or an argument; also does the dispatcher's steps. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                       CommandNode<S> redirect, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
        this.suggestions = suggestions;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing == null) {
            return node;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.children.values().forEach(existing::addChild);
        return existing;
    }

    /** The child the word leads to; a parsed argument goes into arguments. */
    public CommandNode<S> next(String word, S source, Map<String, Object> arguments, String input) throws CommandSyntaxException {
        CommandNode<S> literal = targets().get(word);
        if (literal != null && literal.type == null && literal.requirement.test(source)) {
            return literal;
        }
        // A literal blocked by its requirement falls through to argument children here, and the
        // first argument that parses wins; Brigadier keeps only the matched literal and picks the
        // best parse among arguments.
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : targets().values()) {
            if (child.type == null || !child.requirement.test(source)) {
                continue;
            }
            try {
                arguments.put(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        throw failure != null ? failure : unknown(input);
    }

    public int run(S source, Map<String, Object> arguments, String input) throws CommandSyntaxException {
        if (command == null) {
            throw unknown(input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    public void suggest(String partial, S source, Map<String, Object> arguments, Collection<String> texts) throws CommandSyntaxException {
        for (CommandNode<S> child : targets().values()) {
            if (!child.requirement.test(source)) {
                continue;
            }
            // The prefix match is case-sensitive here, while Brigadier compares literals in lower
            // case.
            if (child.type == null && child.name.startsWith(partial)) {
                texts.add(child.name);
            }
            if (child.suggestions == null) {
                continue;
            }
            CommandContext<S> context = new CommandContext<>(source, arguments);
            texts.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
        }
    }

    private Map<String, CommandNode<S>> targets() {
        return (redirect != null ? redirect : this).children;
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
