package retrofit2.ext;

/**
 * A response body that turns itself into its final form after conversion.
 */
public interface Transformable<R> {
    R transform();
}
