/*
 * Stand-in for the cloudpush Titanium module's bootstrap (a third-party module, not rebuilt here): the app
 * only registers this class with the runtime under the module id "ti.cloudpush".
 */
package ti.cloudpush;

public final class CloudpushBootstrap {
}
