/*
 * Package-private source of new AnimatorCompat instances, reached through AnimatorProvider.
 */
package animator;

interface AnimatorFactory {
    AnimatorCompat create();
}
