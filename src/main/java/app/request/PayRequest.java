package app.request;

/**
 * A pay request a pay helper may build for a handler; the base PayHelper builds none.
 */
public class PayRequest {
}
