// Stand-in for Architectury's ClientTickEvent (outside library, small working replacement): CLIENT_POST fires after
// each client tick.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.class_310;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_POST = new Event<>(listeners -> client -> listeners.forEach(listener -> listener.tick(client)));

    void tick(T instance);

    interface Client extends ClientTickEvent<class_310> {
    }
}
