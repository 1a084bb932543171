package com.SolteRen.GoldMinerEvolution;

/**
 * Holds the same permission name as com.dralatec.DralatecApp.Manifest.permission.C2D_MESSAGE.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.github.imkira.unitycountly.test.permission.C2D_MESSAGE";
    }
}
