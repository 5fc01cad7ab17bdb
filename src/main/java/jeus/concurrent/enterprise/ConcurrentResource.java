package jeus.concurrent.enterprise;

/**
 * {@code ConcurrentResource} is a marker interface for concurrent utilities resources.
 */
public interface ConcurrentResource {
}
