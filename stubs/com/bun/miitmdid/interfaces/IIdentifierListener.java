/* Stand-in for the MSA device-id SDK (a device service, not rebuilt here): it answers supported with an OAID kept per install. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
