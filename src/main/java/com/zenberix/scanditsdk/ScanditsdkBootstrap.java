package com.zenberix.scanditsdk;

/**
 * The Scandit module's entry in the runtime: the application registers this class under the
 * module id "com.zenberix.scanditsdk"; its script binding is ViewProxyPrototype.
 */
public final class ScanditsdkBootstrap {
}
