package gateway

/**
 * Marks the provider that keeps the external payment session for the checkout.
 */
interface SessionStore
