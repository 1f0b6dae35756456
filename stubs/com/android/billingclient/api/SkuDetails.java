// Stand-in for Play Billing's SkuDetails: title, description and price worked out from the product
// id, e.g. "3_month_subscription" gives "3 Month Subscription (<app name>)" at 3 x 0.99.
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {
    final String sku;
    private final String name;
    private final String appName;

    SkuDetails(String sku, String appName) {
        this.sku = sku;
        this.appName = appName;
        StringBuilder name = new StringBuilder();
        for (String word : sku.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = name.toString();
    }

    public String getTitle() {
        return name + " (" + appName + ")";
    }

    public String getDescription() {
        return name + " for " + appName;
    }

    /** 0.99 a month for a leading count of months or years; 0.99 for anything else. */
    public String getPrice() {
        String[] words = sku.split("_");
        int months = 1;
        if (words.length > 1 && words[0].matches("\\d+")) {
            months = Integer.parseInt(words[0]) * (words[1].startsWith("year") ? 12 : 1);
        }
        return String.format(Locale.US, "$%.2f", months * 0.99);
    }
}
