// Stand-in for Architectury's CommandRegistrationEvent (outside library, small working replacement): fired by the
// server when it builds its command dispatcher.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;

import dev.architectury.event.Event;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.RegistryAccess;

public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = new Event<>(listeners -> (dispatcher, registry, selection) ->
            listeners.forEach(listener -> listener.register(dispatcher, registry, selection)));

    void register(CommandDispatcher<class_2168> dispatcher, RegistryAccess registry, class_2170.CommandSelection selection);
}
