/*
 * An abstract Runnable that DelayUtil requires; subclasses supply run.
 */
package unnamed;

public abstract class DelayedTask implements Runnable {
}
