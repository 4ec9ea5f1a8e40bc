package com.calravik.ti;

/**
 * The Plot module's entry in the runtime: the application registers this class under the module
 * id "com.calravik.ti"; the module's class is PlotAndroidModule.
 */
public final class PlotAndroidModuleBootstrap {
}
