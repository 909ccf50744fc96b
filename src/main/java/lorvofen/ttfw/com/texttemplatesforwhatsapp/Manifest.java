/*
 * Holds one permission name constant, C2D_MESSAGE, for use from code.
 */
package lorvofen.ttfw.com.texttemplatesforwhatsapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.qtf.textwapp.permission.C2D_MESSAGE";
    }
}
