/*
 * Reports the fixed platform name "neoforge" through the static getCurrentTarget, with no state.
 */
package architectury_inject_playertrails1211forgixarchitectury_common_da42b3e62cab43d38d1e50487a0058c0_f43128968847709c986e1a20f88bd27ab32c8d8c2ff49b499fde46db9b102c16playerparticletrailscommon100build4devjar;

public final class PlatformMethods_neoforge {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
