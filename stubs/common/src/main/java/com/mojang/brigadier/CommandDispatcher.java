// Stand-in for Brigadier's CommandDispatcher (outside library): a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Splitting on single spaces leaves quoted strings unsupported, unlike Brigadier's
        // StringReader parsing.
        for (String word : input.split(" ")) {
            node = node.next(word, source, arguments, input);
        }
        return node.run(source, arguments, input);
    }

    /**
     * Brigadier takes ParseResults and returns a future of Suggestions; this returns sorted
     * distinct texts.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        TreeSet<String> texts = new TreeSet<>();
        try {
            CommandNode<S> node = root;
            for (int i = 0; i < words.length - 1; i++) {
                node = node.next(words[i], source, arguments, input);
            }
            node.suggest(words[words.length - 1], source, arguments, texts);
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return new ArrayList<>(texts);
    }
}
