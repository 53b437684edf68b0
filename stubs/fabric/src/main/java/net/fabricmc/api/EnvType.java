// Stand-in for the Fabric loader's EnvType (loader, plain stand-in).
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
