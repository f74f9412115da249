// Example: fetches secrets through the client library, for instance from the stand-in in stubs/.
// Run: java -cp <classpath> example/FetchSecret.java <base URL> <authorization> <projectId:secretName>...

import com.flipkart.grayskull.GrayskullClient;
import com.flipkart.grayskull.GrayskullClientImpl;
import com.flipkart.grayskull.models.SecretValue;
import com.flipkart.grayskull.models.exceptions.GrayskullException;

/**
 * Prints each named secret, or the error for it, then whether a refresh hook's handle is active.
 */
public class FetchSecret {

    public static void main(final String[] args) {
        try (GrayskullClient client = new GrayskullClientImpl(args[0], () -> args[1], () -> "fetch-secret-example")) {
            for (int i = 2; i < args.length; i++) {
                try {
                    SecretValue value = client.getSecret(args[i]);
                    System.out.printf("%s: dataVersion=%d publicPart=%s privatePart=%s%n", args[i],
                            value.getDataVersion(), value.getPublicPart(), value.getPrivatePart());
                } catch (GrayskullException e) {
                    System.out.printf("%s: error %d: %s%n", args[i], e.getStatusCode(), e.getMessage());
                }
            }
            boolean active = client.registerRefreshHook(args[2], value -> { }).isActive();
            System.out.println("refresh hook handle active: " + active);
        }
    }
}
