/*
 * Stand-in for the Facebook Audience Network SDK: a rewarded video ad that always loads and is
 * always watched to the end. loadAd reports onAdLoaded; show reports onRewardedVideoCompleted
 * then onRewardedVideoClosed, after which the ad is used up. Both are posted to the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private S2SRewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }

    public static class LoadConfigBuilder {
        private S2SRewardedVideoAdListener listener;

        private LoadConfigBuilder() {
        }

        public LoadConfigBuilder withAdListener(S2SRewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    public static class LoadAdConfig {
        private final S2SRewardedVideoAdListener listener;

        private LoadAdConfig(S2SRewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
