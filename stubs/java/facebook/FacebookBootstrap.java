/*
 * Stand-in for the Facebook Titanium module's bootstrap (a third-party module, not rebuilt here): the app
 * only registers this class with the runtime under the module id "facebook".
 */
package facebook;

public final class FacebookBootstrap {
}
