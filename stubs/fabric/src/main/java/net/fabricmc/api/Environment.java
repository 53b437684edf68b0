// Stand-in for the Fabric loader's @Environment (loader, plain stand-in): marks code present on one side only.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
