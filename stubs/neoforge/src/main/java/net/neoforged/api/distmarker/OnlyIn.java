// Stand-in for NeoForge's @OnlyIn (loader, plain stand-in): marks code present on one side only.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
