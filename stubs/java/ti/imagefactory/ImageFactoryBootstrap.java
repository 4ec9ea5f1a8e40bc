/*
 * Stand-in for the imagefactory Titanium module's bootstrap (a third-party module, not rebuilt here): the app
 * only registers this class with the runtime under the module id "ti.imagefactory".
 */
package ti.imagefactory;

public final class ImageFactoryBootstrap {
}
