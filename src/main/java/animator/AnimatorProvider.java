/*
 * Public entry point; every call returns a fresh animator from one shared factory.
 */
package animator;

public final class AnimatorProvider {
    private static final AnimatorFactory factory = new DefaultAnimatorFactory();

    public static AnimatorCompat createAnimator() {
        return factory.create();
    }
}
