// Host-side stand-in for the platform class javax.microedition.khronos.egl.EGLContext: the real
// getEGL() loads the device's native EGL library (an UnsatisfiedLinkError on this machine), and so
// does any use of EGL10, whose constants are native objects. Robolectric never loads javax.* classes
// into its sandbox, so a shadow cannot reach it; this copy, compiled with the app like the other
// stand-ins, comes before the platform's on the class path (for the tests and ./start alike). This
// machine has no EGL, so there is none to hand out; CropActivity only takes it.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    public static EGL getEGL() {
        return null;
    }

    public abstract GL getGL();
}
