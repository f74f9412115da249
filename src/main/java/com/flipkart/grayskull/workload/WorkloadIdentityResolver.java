package com.flipkart.grayskull.workload;

/**
 * Interface to resolve the associated workload identity for processing in Grayskull.
 */
@FunctionalInterface
public interface WorkloadIdentityResolver {

    /**
     * Resolves the app name associated with the workload to be used for verification.
     *
     * @return The app name associated with the workload.
     */
    String resolve();
}
