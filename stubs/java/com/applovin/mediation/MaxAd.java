// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): MaxAd. No ad is ever loaded, so none exists.
package com.applovin.mediation;

public interface MaxAd {
}
