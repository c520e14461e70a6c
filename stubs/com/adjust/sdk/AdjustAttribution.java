/* Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here): it answers an organic install. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String adid;
}
