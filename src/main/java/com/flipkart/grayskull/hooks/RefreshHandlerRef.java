package com.flipkart.grayskull.hooks;

/**
 * This class represents a reference to a registered refresh handler in the Grayskull client.
 * It provides methods to unregister the handler and check if it is still active.
 *
 * <br>
 * <pre>{@code
 * RefreshHandlerRef handlerRef = client.registerRefreshHook(secretNameRef, yourCallbackHandler);
 * handlerRef.unRegister(); // unregisters the above handler
 * }
 * </pre>
 */
public interface RefreshHandlerRef {
    /**
     * @return secret reference that this handler is registered for
     */
    String getSecretRef();

    /**
     * Unregisters the refresh handler from the client.
     */
    void unRegister();

    /**
     * @return true if the refresh handler is still active, false otherwise
     */
    boolean isActive();
}
