/*
 * An immutable set of push settings made through PushConfigBuilder. Each setter stores one value
 * and returns the builder for chaining, and build copies the four values into final fields. Unset
 * values stay 0 or null. PushHelper treats an icon of 0 as absent, and PushReceiverService skips
 * delivery when the listener is null.
 */
package com.xsb.push;

import com.xsb.notification.PushMessageListener;

import java.util.Set;

/**
 * Push settings given to PushRegistrar: notification icons, the listener that receives the client
 * id and messages, and the activities (canonical names) that intercept push.
 */
public class PushConfig {
    public final int smallIcon;
    public final int largeIcon;
    public final PushMessageListener listener;
    /**
     * The builder's set is stored by reference, so any later change the caller makes to that set
     * shows here too.
     */
    public final Set<String> interceptActivities;

    private PushConfig(PushConfigBuilder builder) {
        smallIcon = builder.smallIcon;
        largeIcon = builder.largeIcon;
        listener = builder.listener;
        interceptActivities = builder.interceptActivities;
    }

    public static class PushConfigBuilder {
        private int smallIcon;
        private int largeIcon;
        private PushMessageListener listener;
        private Set<String> interceptActivities;

        public PushConfigBuilder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public PushConfigBuilder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public PushConfigBuilder setListener(PushMessageListener listener) {
            this.listener = listener;
            return this;
        }

        public PushConfigBuilder setInterceptActivities(Set<String> interceptActivities) {
            this.interceptActivities = interceptActivities;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
