package com.flipkart.grayskull.hooks;

import lombok.extern.slf4j.Slf4j;

/**
 * No-op placeholder implementation of RefreshHandlerRef.
 * This class does nothing beyond logging on unregister.
 */
@Slf4j
public final class NoOpRefreshHandlerRef implements RefreshHandlerRef {

    /**
     * Singleton instance to avoid creating multiple no-op references
     */
    public static final NoOpRefreshHandlerRef INSTANCE = new NoOpRefreshHandlerRef();

    /**
     * Private constructor - this is a singleton
     */
    private NoOpRefreshHandlerRef() {
        // No-op - intentionally empty
    }

    /**
     * Returns an empty string since this is a no-op implementation.
     *
     * @return empty string
     */
    @Override
    public String getSecretRef() {
        // No-op: return empty string
        return "";
    }

    /**
     * Always returns false since this is a no-op that doesn't maintain any state.
     *
     * @return false
     */
    @Override
    public boolean isActive() {
        // No-op: always inactive
        return false;
    }

    /**
     * Does nothing except log a debug message.
     */
    @Override
    public void unRegister() {
        // Nothing is held, so this only logs; it can be called any number of times and isActive
        // stays false afterwards.
        log.debug("Unregister called on no-op refresh hook handle (placeholder implementation)");
    }
}
