/*
 * Builds the Brigadier command tree for /trail, registers /playertrails as a redirect to it, and
 * implements each handler. Personal subcommands read the caller's settings from
 * PlayerTrailData_fabric, and every change goes through updateOwnSettings, which edits a copy and
 * stores it back with set. Admin subcommands sit behind a requirement on the source and change the
 * per-world WorldTrailRulesData_fabric filter mode and its allowed and blocked particle lists.
 * Particles are checked with TrailParticles_fabric before anything is stored, and numeric
 * arguments are bounded by PlayerTrailSettings_fabric limits at parse time. Handlers return 1 on
 * success and 0 when they reject input or change nothing.
 */
package com.elvitec.playertrails.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.elvitec.playertrails.data.PlayerTrailData_fabric;
import com.elvitec.playertrails.data.WorldTrailRulesData_fabric;
import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.PlayerTrailSettings_fabric;
import com.elvitec.playertrails.trail.TrailMode;
import com.elvitec.playertrails.trail.TrailParticles_fabric;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Command set for /trail and its /playertrails alias.
 */
public final class PlayerTrailCommands_fabric {
    /**
     * Offers every TrailMode id as a tab completion. The argument is a plain word, so these are
     * only hints: any word parses, and setMode resolves it with TrailMode.byId.
     */
    private static final SuggestionProvider<class_2168> TRAIL_MODES = (context, builder) ->
            class_2172.method_9265(
                    Arrays.stream(TrailMode.values())
                            .map(TrailMode::id)
                            .toList(),
                    builder
            );

    /**
     * Works like TRAIL_MODES but for ParticleFilterMode ids, used by /trail admin filter, where
     * setWorldFilterMode resolves the typed word with ParticleFilterMode.byId.
     */
    private static final SuggestionProvider<class_2168> FILTER_MODES = (context, builder) ->
            class_2172.method_9265(
                    Arrays.stream(ParticleFilterMode.values())
                            .map(ParticleFilterMode::id)
                            .toList(),
                    builder
            );

    /**
     * Registers both roots on the given dispatcher. Numeric arguments carry their min and max from
     * PlayerTrailSettings_fabric, so Brigadier rejects out-of-range input before any handler runs;
     * for example, an interval above MAX_INTERVAL never reaches setInterval.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Bare /trail and /trail status share one handler. Under gravity, the literals default and
        // auto both clear the override, while a number sets one. Under allow and deny, the literal
        // remove sits beside the particle argument, and Brigadier takes the literal branch
        // whenever the input matches it. The admin branch requires method_9259(2) on the source;
        // Brigadier neither runs nor suggests a node whose requirement fails, so that check hides
        // every admin subcommand at once.
        LiteralArgumentBuilder<class_2168> trail = class_2170.method_9247("trail")
                .executes(PlayerTrailCommands_fabric::showStatus) // /trail
                .then(class_2170.method_9247("status") // /trail status
                        .executes(PlayerTrailCommands_fabric::showStatus)
                )
                .then(class_2170.method_9247("enable") // /trail enable
                        .executes(context -> updateOwnSettings(context, settings -> settings.enabled(true), "Enabled your trail."))
                )
                .then(class_2170.method_9247("disable") // /trail disable
                        .executes(context -> updateOwnSettings(context, settings -> settings.enabled(false), "Disabled your trail."))
                )
                .then(class_2170.method_9247("reset") // /trail reset
                        .executes(PlayerTrailCommands_fabric::resetOwnSettings)
                )
                .then(class_2170.method_9247("mode") // /trail mode <mode>
                        .then(class_2170.method_9244("mode", StringArgumentType.word())
                                .suggests(TRAIL_MODES)
                                .executes(PlayerTrailCommands_fabric::setMode)
                        )
                )
                .then(class_2170.method_9247("particle") // /trail particle <particle>
                        .then(class_2170.method_9244("particle", class_2232.method_9441())
                                .suggests(TrailParticles_fabric.SIMPLE_PARTICLES)
                                .executes(PlayerTrailCommands_fabric::setParticle)
                        )
                )
                .then(class_2170.method_9247("radius") // /trail radius <blocks>
                        .then(class_2170.method_9244("radius", DoubleArgumentType.doubleArg(PlayerTrailSettings_fabric.MIN_RADIUS, PlayerTrailSettings_fabric.MAX_RADIUS))
                                .executes(PlayerTrailCommands_fabric::setRadius)
                        )
                )
                .then(class_2170.method_9247("gravity") // /trail gravity <-1..1> or default/auto.
                        .executes(PlayerTrailCommands_fabric::showGravity)
                        .then(class_2170.method_9247("default")
                                .executes(PlayerTrailCommands_fabric::resetGravity)
                        )
                        .then(class_2170.method_9247("auto")
                                .executes(PlayerTrailCommands_fabric::resetGravity)
                        )
                        .then(class_2170.method_9244("gravity", DoubleArgumentType.doubleArg(PlayerTrailSettings_fabric.MIN_GRAVITY, PlayerTrailSettings_fabric.MAX_GRAVITY))
                                .executes(PlayerTrailCommands_fabric::setGravity)
                        )
                )
                .then(class_2170.method_9247("interval") // /trail interval <ticks>
                        .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(PlayerTrailSettings_fabric.MIN_INTERVAL, PlayerTrailSettings_fabric.MAX_INTERVAL))
                                .executes(PlayerTrailCommands_fabric::setInterval)
                        )
                )
                .then(class_2170.method_9247("admin") // /trail admin <...>
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("status") // /trail admin status
                                .executes(PlayerTrailCommands_fabric::showWorldRules)
                        )
                        .then(class_2170.method_9247("filter") // /trail admin filter <mode>
                                .then(class_2170.method_9244("mode", StringArgumentType.word())
                                        .suggests(FILTER_MODES)
                                        .executes(PlayerTrailCommands_fabric::setWorldFilterMode)
                                )
                        )
                        .then(class_2170.method_9247("allow") // /trail admin allow <particle>
                                .then(class_2170.method_9244("particle", class_2232.method_9441())
                                        .suggests(TrailParticles_fabric.SIMPLE_PARTICLES)
                                        .executes(context -> addAllowed(context, true))
                                )
                                .then(class_2170.method_9247("remove") // /trail admin allow remove <particle>
                                        .then(class_2170.method_9244("particle", class_2232.method_9441())
                                                .suggests(TrailParticles_fabric.SIMPLE_PARTICLES)
                                                .executes(context -> addAllowed(context, false))
                                        )
                                )
                        )
                        .then(class_2170.method_9247("deny") // /trail admin deny <particle>
                                .then(class_2170.method_9244("particle", class_2232.method_9441())
                                        .suggests(TrailParticles_fabric.SIMPLE_PARTICLES)
                                        .executes(context -> addBlocked(context, true))
                                )
                                .then(class_2170.method_9247("remove") // /trail admin deny remove <particle>
                                        .then(class_2170.method_9244("particle", class_2232.method_9441())
                                                .suggests(TrailParticles_fabric.SIMPLE_PARTICLES)
                                                .executes(context -> addBlocked(context, false))
                                        )
                                )
                        )
                );

        dispatcher.register(trail);
        // Must follow dispatcher.register(trail). The redirect targets the already registered
        // trail node, so /playertrails reaches every /trail subcommand. Bare /playertrails does not
        // follow the redirect, so it shows the status itself, as bare /trail does.
        dispatcher.register(class_2170.method_9247("playertrails") // /playertrails <...>
                .executes(PlayerTrailCommands_fabric::showStatus)
                .redirect(dispatcher.getRoot().getChild("trail"))
        );
    }

    /**
     * Prints enabled, mode, particle, radius, gravity and interval on one line, colouring enabled
     * and disabled differently. Settings are read through getOrCreate rather than getCopy, since
     * nothing is written here.
     */
    private static int showStatus(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        PlayerTrailSettings_fabric settings = PlayerTrailData_fabric.get(context.getSource().method_9211()).getOrCreate(player.method_5667());
        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(context.getSource().method_9225());

        // Feedback is built lazily from a supplier. Personal and read-only messages pass false as
        // the second argument, while admin changes pass true.
        context.getSource().method_9226(() -> class_2561.method_43470("Trail: ")
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(settings.enabled() ? "enabled" : "disabled")
                        .method_27692(settings.enabled() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470(", mode=" + settings.mode().id()))
                .method_10852(class_2561.method_43470(", particle=" + settings.particleId()))
                .method_10852(class_2561.method_43470(", radius=" + trim(settings.radius())))
                .method_10852(class_2561.method_43470(", gravity=" + gravityText(settings)))
                .method_10852(class_2561.method_43470(", interval=" + settings.intervalTicks() + "t")),
                false
        );

        // World rules can change after a particle was chosen, because setParticle only checks them
        // at set time. So the status warns about a now-disallowed particle but still returns 1.
        if (!rules.isAllowed(settings.particleId())) {
            context.getSource().method_9213(class_2561.method_43470("Your selected particle is not allowed in this world."));
        }

        return 1;
    }

    /**
     * Clears the caller's settings through PlayerTrailData_fabric.reset without any world-rule
     * check. The reply text is fixed here, while the actual defaults come from reset.
     */
    private static int resetOwnSettings(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        PlayerTrailData_fabric.get(context.getSource().method_9211()).reset(player.method_5667());
        context.getSource().method_9226(() -> class_2561.method_43470("Reset your trail settings to the default end_rod ambient trail."), false);
        return 1;
    }

    /**
     * Resolves the typed word before editing, so the reply shows the resolved mode's id rather
     * than the raw input.
     */
    private static int setMode(CommandContext<class_2168> context) throws CommandSyntaxException {
        TrailMode mode = TrailMode.byId(StringArgumentType.getString(context, "mode"));
        return updateOwnSettings(context, settings -> settings.mode(mode), "Set your trail mode to " + mode.id() + ".");
    }

    /**
     * Rejects in two stages, each leaving settings untouched and returning 0. First it refuses
     * anything TrailParticles_fabric does not accept as a simple particle, then anything this
     * world's rules disallow. Only a particle passing both is stored.
     */
    private static int setParticle(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2960 particle = class_2232.method_9443(context, "particle");
        if (!TrailParticles_fabric.validSimpleParticle(particle)) {
            context.getSource().method_9213(class_2561.method_43470("That particle is not supported here. Player Trails supports simple particle types only."));
            return 0;
        }

        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(context.getSource().method_9225());
        if (!rules.isAllowed(particle)) {
            context.getSource().method_9213(class_2561.method_43470("That particle is not allowed in this world."));
            return 0;
        }

        return updateOwnSettings(context, settings -> settings.particleId(particle), "Set your trail particle to " + particle + ".");
    }

    /**
     * The argument already enforces MIN_RADIUS to MAX_RADIUS, so the value is stored as is; the
     * reply uses trim, so 2.0 shows as 2.
     */
    private static int setRadius(CommandContext<class_2168> context) throws CommandSyntaxException {
        double radius = DoubleArgumentType.getDouble(context, "radius");
        return updateOwnSettings(context, settings -> settings.radius(radius), "Set your ambient radius to " + trim(radius) + ".");
    }

    /**
     * A read-only handler that uses the same lookup as showStatus and prints only the gravity
     * text.
     */
    private static int showGravity(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        PlayerTrailSettings_fabric settings = PlayerTrailData_fabric.get(context.getSource().method_9211()).getOrCreate(player.method_5667());
        context.getSource().method_9226(() -> class_2561.method_43470("Trail gravity: " + gravityText(settings)), false);
        return 1;
    }

    /**
     * Stores an explicit override within MIN_GRAVITY to MAX_GRAVITY. resetGravity undoes it
     * through useDefaultGravity, after which gravityText prints particle-default.
     */
    private static int setGravity(CommandContext<class_2168> context) throws CommandSyntaxException {
        double gravity = DoubleArgumentType.getDouble(context, "gravity");
        return updateOwnSettings(context, settings -> settings.gravity(gravity), "Set your ambient particle gravity override to " + trim(gravity) + ".");
    }

    private static int resetGravity(CommandContext<class_2168> context) throws CommandSyntaxException {
        return updateOwnSettings(context, PlayerTrailSettings_fabric::useDefaultGravity, "Reset your ambient particle gravity to the particle's default behavior.");
    }

    private static int setInterval(CommandContext<class_2168> context) throws CommandSyntaxException {
        int intervalTicks = IntegerArgumentType.getInteger(context, "ticks");
        return updateOwnSettings(context, settings -> settings.intervalTicks(intervalTicks), "Set your trail interval to " + intervalTicks + " tick(s).");
    }

    /**
     * This is the shared write path for every personal change. It takes a copy of the stored
     * settings, applies the updater, and hands the result back through set, so stored settings
     * change only via set. The reply goes out after the store, and the handler returns 1 even when
     * the new value equals the old one.
     */
    private static int updateOwnSettings(CommandContext<class_2168> context, Consumer<PlayerTrailSettings_fabric> updater, String message) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        PlayerTrailData_fabric data = PlayerTrailData_fabric.get(context.getSource().method_9211());
        PlayerTrailSettings_fabric settings = data.getCopy(player.method_5667());

        updater.accept(settings);
        data.set(player.method_5667(), settings);

        context.getSource().method_9226(() -> class_2561.method_43470(message), false);
        return 1;
    }

    /**
     * Reports the filter mode and both particle lists, each joined by TrailParticles_fabric.join,
     * without changing any rule.
     */
    private static int showWorldRules(CommandContext<class_2168> context) {
        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(context.getSource().method_9225());
        context.getSource().method_9226(() -> class_2561.method_43470("World trail particle filter: " + rules.filterMode().id()), false);
        context.getSource().method_9226(() -> class_2561.method_43470("Allowed particles: " + TrailParticles_fabric.join(rules.allowedParticles())), false);
        context.getSource().method_9226(() -> class_2561.method_43470("Blocked particles: " + TrailParticles_fabric.join(rules.blockedParticles())), false);
        return 1;
    }

    /**
     * Rules are fetched per call from the source's method_9225 value, as in every admin handler,
     * so the change applies to that world's rules object only.
     */
    private static int setWorldFilterMode(CommandContext<class_2168> context) {
        ParticleFilterMode mode = ParticleFilterMode.byId(StringArgumentType.getString(context, "mode"));
        WorldTrailRulesData_fabric.get(context.getSource().method_9225()).filterMode(mode);
        context.getSource().method_9226(() -> class_2561.method_43470("Set this world's trail particle filter to " + mode.id() + "."), true);
        return 1;
    }

    /**
     * The add flag picks addAllowed or removeAllowed for the same parsed particle, and even a
     * removal must pass validSimpleParticle. The result is 1 only when the list actually changed,
     * so adding a particle already present returns 0.
     */
    private static int addAllowed(CommandContext<class_2168> context, boolean add) {
        class_2960 particle = class_2232.method_9443(context, "particle");
        if (!TrailParticles_fabric.validSimpleParticle(particle)) {
            context.getSource().method_9213(class_2561.method_43470("That particle is not a simple particle type."));
            return 0;
        }

        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(context.getSource().method_9225());
        boolean changed = add ? rules.addAllowed(particle) : rules.removeAllowed(particle);
        sendChanged(context, changed, particle, add ? "added to" : "removed from", "allowed");
        return changed ? 1 : 0;
    }

    /**
     * Mirrors addAllowed for the blocked list: the same validation, the flag choosing add or
     * remove, and 1 only on an actual change.
     */
    private static int addBlocked(CommandContext<class_2168> context, boolean add) {
        class_2960 particle = class_2232.method_9443(context, "particle");
        if (!TrailParticles_fabric.validSimpleParticle(particle)) {
            context.getSource().method_9213(class_2561.method_43470("That particle is not a simple particle type."));
            return 0;
        }

        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(context.getSource().method_9225());
        boolean changed = add ? rules.addBlocked(particle) : rules.removeBlocked(particle);
        sendChanged(context, changed, particle, add ? "added to" : "removed from", "blocked");
        return changed ? 1 : 0;
    }

    /**
     * A request that leaves the list as it was is reported through the error channel, while a real
     * change goes out as feedback with true.
     */
    private static void sendChanged(CommandContext<class_2168> context, boolean changed, class_2960 particle, String action, String listName) {
        if (changed) {
            context.getSource().method_9226(() -> class_2561.method_43470(particle + " " + action + " this world's " + listName + " particle list."), true);
        } else {
            context.getSource().method_9213(class_2561.method_43470(particle + " was already unchanged in this world's " + listName + " particle list."));
        }
    }

    /**
     * Yields either "<value> override" or "particle-default"; for example, an override of -0.25
     * prints as "-0.25 override".
     */
    private static String gravityText(PlayerTrailSettings_fabric settings) {
        return settings.hasGravityOverride() ? trim(settings.gravity()) + " override" : "particle-default";
    }

    /**
     * Formats a number compactly: whole values print without a decimal point, and others keep at
     * most three decimals with trailing zeros removed. For example, 3.0 gives 3, 2.5 becomes 2.500
     * and then 2.5, 0.1234 gives 0.123, and 0.0004 becomes 0.000, then 0., then 0.
     */
    private static String trim(double value) {
        // The cast test holds only for values with no fractional part that fit in a long; NaN
        // fails it and takes the format path.
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        // Locale.ROOT keeps the decimal separator a dot, which the second regex relies on to strip
        // a dangling point.
        return String.format(Locale.ROOT, "%.3f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
    }

    private PlayerTrailCommands_fabric() {
    }
}
