package com.vt.lib.adcenter.entity;

/**
 * A rewarded ad loaded through MoPub.
 */
public class MopubAdEntity extends AdEntity {
}
