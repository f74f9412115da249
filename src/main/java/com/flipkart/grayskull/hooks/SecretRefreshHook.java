package com.flipkart.grayskull.hooks;

import com.flipkart.grayskull.models.SecretValue;

/**
 * Callback interface for handling updates to a secret.
 * Implement this interface to define custom logic that should be executed whenever a secret is refreshed.
 */
@FunctionalInterface
public interface SecretRefreshHook {

    /**
     * Called when a secret is updated.
     *
     * @param newSecretValue the updated secret value
     * @throws Exception if an error occurs during the callback execution
     */
    void onUpdate(SecretValue newSecretValue) throws Exception;
}
