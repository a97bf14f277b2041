/*
 * Declares the package's custom C2D_MESSAGE permission name as a constant.
 */
package ir.rallatec.app.orashchequeassistant;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.rallatec.app.orashchequeassistant.permission.C2D_MESSAGE";
    }
}
