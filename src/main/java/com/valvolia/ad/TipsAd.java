package com.valvolia.ad;

/**
 * Tips ad: the facade keeps a field of this type and uses none of it.
 */
public class TipsAd {
}
