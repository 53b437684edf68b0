/*
 * Builds the /trail command tree with Brigadier and carries out its commands against two stores:
 * each player's trail settings, held server-wide, and particle filter rules for the level where
 * the command runs. Player subcommands go through updateOwnSettings, which reads the caller's
 * settings, applies one change and writes the result back. Admin subcommands need permission level
 * 2 and edit the current level's filter mode and its allow and deny lists. Particle ids are
 * checked against the simple-particle set before anything is stored. Handlers return 1 when they
 * act and 0 when a particle is rejected or a list does not change.
 */
package com.elvitec.playertrails.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.elvitec.playertrails.data.PlayerTrailData_neoforge;
import com.elvitec.playertrails.data.WorldTrailRulesData_neoforge;
import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.PlayerTrailSettings_neoforge;
import com.elvitec.playertrails.trail.TrailMode;
import com.elvitec.playertrails.trail.TrailParticles_neoforge;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Static-only holder: register is called once with the server's dispatcher, and every other method
 * is a command handler or a formatting helper.
 */
public final class PlayerTrailCommands_neoforge {
    /**
     * Suggestions are rebuilt from the enum ids on each request and are hints only, because the
     * word argument accepts any single word; which mode an unlisted word maps to is left to byId
     * in the handler.
     */
    private static final SuggestionProvider<CommandSourceStack> TRAIL_MODES = (context, builder) -> SharedSuggestionProvider.suggest(Arrays.stream(TrailMode.values()).map(TrailMode::id).toList(), builder);
    private static final SuggestionProvider<CommandSourceStack> FILTER_MODES = (context, builder) -> SharedSuggestionProvider.suggest(Arrays.stream(ParticleFilterMode.values()).map(ParticleFilterMode::id).toList(), builder);

    /**
     * Never instantiated; every member is static.
     */
    private PlayerTrailCommands_neoforge() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Bare /trail and /trail status share one handler. The radius, gravity and interval ranges
        // are enforced while the command is parsed, using the bounds constants on the settings
        // class, so their handlers do no range checks of their own. Particle ids are only parsed
        // as resource locations here and are validated later in the handlers. Under gravity, both
        // "default" and "auto" clear the override. The permission requirement on "admin" covers
        // every node beneath it.
        dispatcher.register(Commands.literal("trail")
                .executes(PlayerTrailCommands_neoforge::showStatus)
                .then(Commands.literal("status").executes(PlayerTrailCommands_neoforge::showStatus))
                .then(Commands.literal("enable").executes(context -> updateOwnSettings(context, settings -> settings.enabled(true), "Enabled your trail.")))
                .then(Commands.literal("disable").executes(context -> updateOwnSettings(context, settings -> settings.enabled(false), "Disabled your trail.")))
                .then(Commands.literal("reset").executes(PlayerTrailCommands_neoforge::resetOwnSettings))
                .then(Commands.literal("mode")
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests(TRAIL_MODES)
                                .executes(PlayerTrailCommands_neoforge::setMode)))
                .then(Commands.literal("particle")
                        .then(Commands.argument("particle", ResourceLocationArgument.id())
                                .suggests(TrailParticles_neoforge.SIMPLE_PARTICLES)
                                .executes(PlayerTrailCommands_neoforge::setParticle)))
                .then(Commands.literal("radius")
                        .then(Commands.argument("radius", DoubleArgumentType.doubleArg(PlayerTrailSettings_neoforge.MIN_RADIUS, PlayerTrailSettings_neoforge.MAX_RADIUS))
                                .executes(PlayerTrailCommands_neoforge::setRadius)))
                .then(Commands.literal("gravity")
                        .executes(PlayerTrailCommands_neoforge::showGravity)
                        .then(Commands.literal("default").executes(PlayerTrailCommands_neoforge::resetGravity))
                        .then(Commands.literal("auto").executes(PlayerTrailCommands_neoforge::resetGravity))
                        .then(Commands.argument("gravity", DoubleArgumentType.doubleArg(PlayerTrailSettings_neoforge.MIN_GRAVITY, PlayerTrailSettings_neoforge.MAX_GRAVITY))
                                .executes(PlayerTrailCommands_neoforge::setGravity)))
                .then(Commands.literal("interval")
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(PlayerTrailSettings_neoforge.MIN_INTERVAL, PlayerTrailSettings_neoforge.MAX_INTERVAL))
                                .executes(PlayerTrailCommands_neoforge::setInterval)))
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("status").executes(PlayerTrailCommands_neoforge::showWorldRules))
                        .then(Commands.literal("filter")
                                .then(Commands.argument("mode", StringArgumentType.word())
                                        .suggests(FILTER_MODES)
                                        .executes(PlayerTrailCommands_neoforge::setWorldFilterMode)))
                        // "remove" sits under "allow" and "deny" so each list has its own removal subcommand
                        .then(Commands.literal("allow")
                                .then(Commands.argument("particle", ResourceLocationArgument.id())
                                        .suggests(TrailParticles_neoforge.SIMPLE_PARTICLES)
                                        .executes(context -> addAllowed(context, true)))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("particle", ResourceLocationArgument.id())
                                                .suggests(TrailParticles_neoforge.SIMPLE_PARTICLES)
                                                .executes(context -> addAllowed(context, false)))))
                        .then(Commands.literal("deny")
                                .then(Commands.argument("particle", ResourceLocationArgument.id())
                                        .suggests(TrailParticles_neoforge.SIMPLE_PARTICLES)
                                        .executes(context -> addBlocked(context, true)))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("particle", ResourceLocationArgument.id())
                                                .suggests(TrailParticles_neoforge.SIMPLE_PARTICLES)
                                                .executes(context -> addBlocked(context, false)))))));

        // The alias redirects to the already-registered "trail" node, so it must stay after that
        // registration. It inherits every subcommand and requirement without duplicating the tree;
        // the redirect is only followed past the alias, so bare /playertrails needs its own status.
        dispatcher.register(Commands.literal("playertrails")
                .executes(PlayerTrailCommands_neoforge::showStatus)
                .redirect(dispatcher.getRoot().getChild("trail")));
    }

    /**
     * Works only for a player source: getPlayerOrException throws for the console, and Brigadier
     * reports that as a command error. The settings are only read here and are not written back.
     */
    private static int showStatus(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerTrailSettings_neoforge settings = PlayerTrailData_neoforge.get(context.getSource().getServer()).getOrCreate(player.getUUID());
        // Rules come from the source's level, so the same particle can be allowed in one dimension
        // and not in another, and the warning below depends on where the command runs.
        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(context.getSource().getLevel());

        context.getSource().sendSuccess(() -> Component.literal("Trail: ")
                .withStyle(ChatFormatting.AQUA)
                .append(Component.literal(settings.enabled() ? "enabled" : "disabled").withStyle(settings.enabled() ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(", mode=" + settings.mode().id()))
                .append(Component.literal(", particle=" + settings.particleId()))
                .append(Component.literal(", radius=" + trim(settings.radius())))
                .append(Component.literal(", gravity=" + gravityText(settings)))
                .append(Component.literal(", interval=" + settings.intervalTicks() + "t")), false);

        // The status line is always sent first. A blocked particle only adds a failure message; it
        // does not change the saved choice or the result.
        if (!rules.isAllowed(settings.particleId())) {
            context.getSource().sendFailure(Component.literal("Your selected particle is not allowed in this world."));
        }

        // The result is 1 even when the warning was sent, because the status itself was shown.
        return 1;
    }

    /**
     * Resets the stored settings through the data store's own reset rather than updateOwnSettings,
     * so no copy is taken and changed.
     */
    private static int resetOwnSettings(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerTrailData_neoforge.get(context.getSource().getServer()).reset(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Reset your trail settings to the default end_rod ambient trail."), false);
        return 1;
    }

    /**
     * The mode is resolved before the update, so the confirmation shows mode.id() of the resolved
     * value and not the word as typed.
     */
    private static int setMode(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TrailMode mode = TrailMode.byId(StringArgumentType.getString(context, "mode"));
        return updateOwnSettings(context, settings -> settings.mode(mode), "Set your trail mode to " + mode.id() + ".");
    }

    /**
     * Runs two checks in order, first whether the id is a simple particle type and then the
     * level's rules. Both run before updateOwnSettings, so a rejected particle never reaches the
     * stored settings and the result is 0.
     */
    private static int setParticle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation particle = ResourceLocationArgument.getId(context, "particle");
        if (!TrailParticles_neoforge.validSimpleParticle(particle)) {
            context.getSource().sendFailure(Component.literal("That particle is not supported here. Player Trails supports simple particle types only."));
            return 0;
        }

        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(context.getSource().getLevel());
        if (!rules.isAllowed(particle)) {
            context.getSource().sendFailure(Component.literal("That particle is not allowed in this world."));
            return 0;
        }

        return updateOwnSettings(context, settings -> settings.particleId(particle), "Set your trail particle to " + particle + ".");
    }

    /**
     * The value has already passed the MIN_RADIUS..MAX_RADIUS bound. trim only shapes the message,
     * so 3.0 reads "3" while the stored value stays the double.
     */
    private static int setRadius(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        double radius = DoubleArgumentType.getDouble(context, "radius");
        return updateOwnSettings(context, settings -> settings.radius(radius), "Set your ambient radius to " + trim(radius) + ".");
    }

    /**
     * Reports gravity the same way as the status line: either the numeric override or
     * "particle-default".
     */
    private static int showGravity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerTrailSettings_neoforge settings = PlayerTrailData_neoforge.get(context.getSource().getServer()).getOrCreate(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Trail gravity: " + gravityText(settings)), false);
        return 1;
    }

    /**
     * Stores an explicit override. To clear it, use "default" or "auto", which call
     * useDefaultGravity through resetGravity.
     */
    private static int setGravity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        double gravity = DoubleArgumentType.getDouble(context, "gravity");
        return updateOwnSettings(context, settings -> settings.gravity(gravity), "Set your ambient particle gravity override to " + trim(gravity) + ".");
    }

    /**
     * The method reference is the updater, so clearing the override takes the same read, change
     * and write path as every other player setting.
     */
    private static int resetGravity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return updateOwnSettings(context, PlayerTrailSettings_neoforge::useDefaultGravity, "Reset your ambient particle gravity to the particle's default behavior.");
    }

    /**
     * ticks is already within MIN_INTERVAL..MAX_INTERVAL, so the updater stores it as given.
     */
    private static int setInterval(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int ticks = IntegerArgumentType.getInteger(context, "ticks");
        return updateOwnSettings(context, settings -> settings.intervalTicks(ticks), "Set your trail interval to " + ticks + " tick(s).");
    }

    /**
     * Shared path for player setting changes. It gets the caller's settings with getCopy, runs the
     * updater on that object, and hands it back through set, so the store receives each change
     * through set. The message is built by the caller before the update runs. The result is 1
     * unless getPlayerOrException throws.
     */
    private static int updateOwnSettings(CommandContext<CommandSourceStack> context, Consumer<PlayerTrailSettings_neoforge> updater, String message) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerTrailData_neoforge data = PlayerTrailData_neoforge.get(context.getSource().getServer());
        PlayerTrailSettings_neoforge settings = data.getCopy(player.getUUID());
        updater.accept(settings);
        data.set(player.getUUID(), settings);
        context.getSource().sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    /**
     * Needs no player, so it works from the console. It sends three separate lines: the mode, then
     * the allowed list, then the blocked list, each joined by TrailParticles_neoforge.join.
     */
    private static int showWorldRules(CommandContext<CommandSourceStack> context) {
        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(context.getSource().getLevel());
        context.getSource().sendSuccess(() -> Component.literal("World trail particle filter: " + rules.filterMode().id()), false);
        context.getSource().sendSuccess(() -> Component.literal("Allowed particles: " + TrailParticles_neoforge.join(rules.allowedParticles())), false);
        context.getSource().sendSuccess(() -> Component.literal("Blocked particles: " + TrailParticles_neoforge.join(rules.blockedParticles())), false);
        return 1;
    }

    /**
     * Passing true to sendSuccess also broadcasts the change to other operators, since it alters
     * rules for the whole level.
     */
    private static int setWorldFilterMode(CommandContext<CommandSourceStack> context) {
        ParticleFilterMode mode = ParticleFilterMode.byId(StringArgumentType.getString(context, "mode"));
        WorldTrailRulesData_neoforge.get(context.getSource().getLevel()).filterMode(mode);
        context.getSource().sendSuccess(() -> Component.literal("Set this world's trail particle filter to " + mode.id() + "."), true);
        return 1;
    }

    /**
     * Handles both "allow <particle>" (add is true) and "allow remove <particle>" (add is false).
     * The rules object reports whether its list changed, so the result is 0 when adding an id that
     * is already present or removing one that is absent.
     */
    private static int addAllowed(CommandContext<CommandSourceStack> context, boolean add) {
        ResourceLocation particle = ResourceLocationArgument.getId(context, "particle");
        if (!TrailParticles_neoforge.validSimpleParticle(particle)) {
            context.getSource().sendFailure(Component.literal("That particle is not a simple particle type."));
            return 0;
        }

        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(context.getSource().getLevel());
        boolean changed = add ? rules.addAllowed(particle) : rules.removeAllowed(particle);
        sendChanged(context, changed, particle, add ? "added to" : "removed from", "allowed");
        return changed ? 1 : 0;
    }

    /**
     * Works the same way as addAllowed but on the blocked list. Being in one list does not stop an
     * id from being added to the other here.
     */
    private static int addBlocked(CommandContext<CommandSourceStack> context, boolean add) {
        ResourceLocation particle = ResourceLocationArgument.getId(context, "particle");
        if (!TrailParticles_neoforge.validSimpleParticle(particle)) {
            context.getSource().sendFailure(Component.literal("That particle is not a simple particle type."));
            return 0;
        }

        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(context.getSource().getLevel());
        boolean changed = add ? rules.addBlocked(particle) : rules.removeBlocked(particle);
        sendChanged(context, changed, particle, add ? "added to" : "removed from", "blocked");
        return changed ? 1 : 0;
    }

    /**
     * Only real changes are broadcast to operators. A no-op sends a failure to the caller alone,
     * with wording shared by adds and removes, for example "minecraft:flame was already unchanged
     * in this world's blocked particle list."
     */
    private static void sendChanged(CommandContext<CommandSourceStack> context, boolean changed, ResourceLocation particle, String action, String listName) {
        if (changed) {
            context.getSource().sendSuccess(() -> Component.literal(particle + " " + action + " this world's " + listName + " particle list."), true);
        } else {
            context.getSource().sendFailure(Component.literal(particle + " was already unchanged in this world's " + listName + " particle list."));
        }
    }

    /**
     * Gives, for example, "0.05 override" when an override is set, and "particle-default" when
     * none is set.
     */
    private static String gravityText(PlayerTrailSettings_neoforge settings) {
        return settings.hasGravityOverride() ? trim(settings.gravity()) + " override" : "particle-default";
    }

    // Whole numbers print without decimals; others use up to three decimals without trailing zeros
    private static String trim(double value) {
        // A value equal to its long cast has no fractional part, so 2.0 prints "2" and never
        // reaches the formatting below.
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        // Root locale keeps the decimal point a dot. 1.5 formats as "1.500", loses its trailing
        // zeros to "1.5.", no, to "1.5" with the dot kept because a digit follows it. 0.0001
        // rounds to "0.000", becomes "0." and then "0". 0.1234 becomes "0.123".
        return String.format(Locale.ROOT, "%.3f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
