/*
 * Serializable holder for ad configuration grouped by format: lists of interstitial and rewarded
 * ad entries, a list of native entries, and a version string that has no getter.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;
import java.util.List;

public class AdCenterDataEntity implements Serializable {
        private static final long serialVersionUID = 7742555646252688498L;
        private List<AdEntity> interstitial;
        /**
         * Native entries carry their own height and list of ad entries, unlike the flat
         * interstitial and rewarded lists.
         */
        private List<NativeEntity> nativead;
        private List<AdEntity> rewarded;
        private String version;

        public List<AdEntity> getInterstitial() {
            return interstitial;
        }

        public List<NativeEntity> getNativead() {
            return nativead;
        }

        public List<AdEntity> getRewarded() {
            return rewarded;
        }
    }
