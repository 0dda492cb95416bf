package com.app.lib.protocol.aidl;

/**
 * The service side of IVpnService: the binder that the VPN service returns from onBind extends
 * InternalServiceStub.
 */
public interface InternalService extends IVpnService {

    abstract class InternalServiceStub extends IVpnService.Stub implements InternalService {
    }
}
