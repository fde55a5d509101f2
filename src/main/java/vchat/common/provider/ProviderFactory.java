/*
 * Hands out one shared UserProvider and, for messages, whatever RongyunUtily.getInstance() returns
 * at each call.
 */
package vchat.common.provider;

import vchat.common.im.RongyunUtily;
import vchat.common.provider.message.IMessageProvider;

/**
 * The app's data providers.
 */
public final class ProviderFactory {
    private static final ProviderFactory INSTANCE = new ProviderFactory();
    /**
     * Created with the factory, so every caller shares its cached profiles.
     */
    private final UserProvider userProvider = new UserProvider();

    public static ProviderFactory getInstance() {
        return INSTANCE;
    }

    public UserProvider getUserProvider() {
        return userProvider;
    }

    public IMessageProvider getMessageProvider() {
        return RongyunUtily.getInstance();
    }
}
