/*
 * Maps the upgrade check reply, which has no status field. Its Data block holds the download url,
 * whether an upgrade exists, the release version and the forced flag.
 */
package com.telderix.qmsales.entity;

/**
 * Gson reply to the upgrade check.
 */
public class UpgradeReturn {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        /**
         * False when the key is missing, so an absent value reads as no upgrade.
         */
        private boolean canUpgrade;
        private String releaseVersion;
        /**
         * "1" means the upgrade is forced.
         */
        private String must;

        public String getUrl() {
            return url;
        }

        public boolean isCanUpgrade() {
            return canUpgrade;
        }

        public String getReleaseVersion() {
            return releaseVersion;
        }

        public String getMust() {
            return must;
        }
    }
}
