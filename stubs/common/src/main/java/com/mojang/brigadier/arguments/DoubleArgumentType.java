// Stand-in for Brigadier's DoubleArgumentType (outside library): a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double min, double max) implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    /**
     * Parses one whole word here; Brigadier's type reads from a StringReader.
     */
    @Override
    public Double parse(String word) throws CommandSyntaxException {
        // Plain decimals only, so NaN, Infinity and hex are rejected.
        if (!word.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
            throw new CommandSyntaxException("Invalid double '" + word + "'");
        }
        double value = Double.parseDouble(word);
        if (value < min) {
            throw new CommandSyntaxException("Double must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw new CommandSyntaxException("Double must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
