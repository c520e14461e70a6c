/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + (revenue == null ? "" : " revenue=" + revenue + " currency=" + currency);
    }
}
