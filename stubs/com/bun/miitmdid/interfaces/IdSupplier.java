/* Stand-in for the MSA device-id SDK (a device service, not rebuilt here): it answers supported with an OAID kept per install. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
