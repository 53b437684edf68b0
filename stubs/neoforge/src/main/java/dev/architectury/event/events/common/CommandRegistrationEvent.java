// Stand-in for Architectury's CommandRegistrationEvent (outside library, small working replacement): fired by the
// server when it builds its command dispatcher.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;

import dev.architectury.event.Event;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;

public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = new Event<>(listeners -> (dispatcher, registry, selection) ->
            listeners.forEach(listener -> listener.register(dispatcher, registry, selection)));

    void register(CommandDispatcher<CommandSourceStack> dispatcher, RegistryAccess registry, Commands.CommandSelection selection);
}
