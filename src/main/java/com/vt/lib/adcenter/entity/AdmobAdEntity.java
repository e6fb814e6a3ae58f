package com.vt.lib.adcenter.entity;

/**
 * A rewarded ad loaded through AdMob.
 */
public class AdmobAdEntity extends AdEntity {
}
