/*
 * Stand-in for the Securely Titanium module's bootstrap (a third-party module, not rebuilt here): the app
 * only registers this class with the runtime under the module id "bencoding.securely".
 */
package bencoding.securely;

public final class SecurelyBootstrap {
}
