/*
 * Exposes the methods of the Java ViewProxy to JavaScript running in the Rhino engine, as the
 * prototype object that script-side ViewProxy objects inherit from. findPrototypeId turns a
 * property name into a numeric id, initPrototypeId registers that id as a function with a name, an
 * arity and the "ViewProxy" tag, and execIdCall later switches on the id to call the matching
 * wrapper. Each wrapper unwraps the receiver to its ViewProxy, checks the argument count (and, for
 * booleans, the type), converts values with TypeConverter, calls the ViewProxy method and rethrows
 * any failure as a script error. A single shared instance lives in a static field: the first
 * exact-class constructor sets it and dispose clears it. getPrototype links other instances to
 * that shared instance and links the shared instance to TiViewProxyPrototype's shared prototype.
 */
package com.zenberix.scanditsdk;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.TiViewProxyPrototype;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class ViewProxyPrototype extends TiViewProxyPrototype {
	/**
	 * Returned by getClassName. It has the same text as the literal "ViewProxy" tag that
	 * initPrototypeMethod attaches and that execIdCall tests with hasTag.
	 */
	private static final String CLASS_TAG = "ViewProxy";
	/**
	 * Prototype ids run densely from 1 to 61, each value used by exactly one constant, and 0 means
	 * "no member of this class". findPrototypeId, initPrototypeId and execIdCall all switch on
	 * these same constants. Giving two constants the same value would put duplicate case labels in
	 * those switches, which does not compile.
	 */
	private static final int Id_changeCameraFacing = 47;
	private static final int Id_constructor = 1;
	private static final int Id_disableStandbyState = 48;
	private static final int Id_drawStaticViewfinder = 26;
	private static final int Id_drawViewfinderTextHook = 30;
	private static final int Id_force2dRecognition = 24;
	private static final int Id_handleLogoOffsets = 45;
	private static final int Id_handleSetOrientation = 5;
	private static final int Id_handleSetSize = 59;
	private static final int Id_ignorePreviewAspectRatio = 9;
	private static final int Id_init = 17;
	private static final int Id_reset = 12;
	private static final int Id_resetGUI = 15;
	private static final int Id_resetUI = 32;
	private static final int Id_restrictActiveScanningArea = 36;
	private static final int Id_set1DScanningEnabled = 60;
	private static final int Id_set2DScanningEnabled = 56;
	private static final int Id_setBeepEnabled = 20;
	private static final int Id_setCameraSwitchButtonRelativePositionAndSize = 57;
	private static final int Id_setCameraSwitchVisibility = 14;
	private static final int Id_setCancelCallback = 37;
	private static final int Id_setCode128Enabled = 46;
	private static final int Id_setCode39Enabled = 50;
	private static final int Id_setDataMatrixEnabled = 33;
	private static final int Id_setEan13AndUpc12Enabled = 55;
	private static final int Id_setEan8Enabled = 58;
	private static final int Id_setInfoBannerOffset = 31;
	private static final int Id_setInverseRecognitionEnabled = 8;
	private static final int Id_setItfEnabled = 38;
	private static final int Id_setLogoOffsets = 2;
	private static final int Id_setMaxSearchBarBarcodeLength = 43;
	private static final int Id_setMicroDataMatrixEnabled = 40;
	private static final int Id_setMinSearchBarBarcodeLength = 13;
	private static final int Id_setMsiPlesseyEnabled = 29;
	private static final int Id_setMsiPlesseychecksumType = 4;
	private static final int Id_setOrientation = 11;
	private static final int Id_setPdf417Enabled = 52;
	private static final int Id_setQrEnabled = 41;
	private static final int Id_setScanningHotSpot = 10;
	private static final int Id_setScanningHotSpotHeight = 61;
	private static final int Id_setSearchBarActionButtonCaption = 25;
	private static final int Id_setSearchBarCancelButtonCaption = 28;
	private static final int Id_setSearchBarPlaceholderText = 51;
	private static final int Id_setSize = 42;
	private static final int Id_setSuccessCallback = 23;
	private static final int Id_setTextForBarcodeDecodingInProgress = 54;
	private static final int Id_setTextForBarcodePresenceDetected = 18;
	private static final int Id_setTextForInitialScanScreenState = 49;
	private static final int Id_setTextForInitializingCamera = 44;
	private static final int Id_setToolBarButtonCaption = 7;
	private static final int Id_setTorchButtonRelativePositionAndSize = 34;
	private static final int Id_setTorchEnabled = 35;
	private static final int Id_setUpceEnabled = 6;
	private static final int Id_setVibrateEnabled = 16;
	private static final int Id_setViewfinderSize = 27;
	private static final int Id_showSearchBar = 3;
	private static final int Id_showToolBar = 21;
	private static final int Id_startScanning = 19;
	private static final int Id_stopScanning = 22;
	private static final int Id_switchCameraFacing = 39;
	private static final int Id_switchTorchOn = 53;
	/**
	 * Log tag for the debug and error lines written by the wrappers: the simple class name,
	 * "ViewProxyPrototype".
	 */
	private static final String TAG = ViewProxyPrototype.class.getSimpleName();
	/**
	 * Copied once from TiConfig.LOGD when the class initialises. A later change to that flag does
	 * not switch wrapper debug logging on or off.
	 */
	private static final boolean DBG = TiConfig.LOGD;
	/**
	 * The shared prototype. The first exact-class constructor sets it and dispose sets it back to
	 * null. getPrototype and getProxyPrototype read it, so both see null before construction or
	 * after dispose.
	 */
	private static ViewProxyPrototype viewProxyPrototype;
	/**
	 * Returns the current shared instance without creating one, so it returns null until a
	 * ViewProxyPrototype has been constructed or after dispose.
	 */
	public static ViewProxyPrototype getProxyPrototype()
	{
		return viewProxyPrototype;
	}

	/**
	 * Drops the shared prototype instance.
	 */
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		// Once the field is null again, the next exact-class construction passes the null test in
		// the constructor and becomes the new shared instance.
		viewProxyPrototype = null;
	}

	/**
	 * This is the default constructor that takes care of initializing this prototype
	 * if necessary.  Derived classes sub-classing this prototype do not need to
	 * duplicate this constructor.
	 */
	public ViewProxyPrototype()
	{
		// While a shared instance exists, further constructions leave the field alone, so the
		// first qualifying instance stays shared until dispose clears it.
		if (viewProxyPrototype == null)
		{
			// Only an instance of exactly ViewProxyPrototype becomes the shared
			// prototype; derived classes calling this constructor must not set
			// viewProxyPrototype to an object of a derived class.
			Class clazzViewProxyPrototype = ViewProxyPrototype.class;
			if (getClass().equals(clazzViewProxyPrototype)) {
				viewProxyPrototype = this;
				// The class is registered only in the same branch that stores the shared instance,
				// so it happens once per shared instance and never for derived classes.
				KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
			}
		}
	}

	/**
	 * Builds the Java ViewProxy for a script-side construction. It passes this prototype's Rhino
	 * object, the constructor arguments and the creation URL to KrollProxy.createProxy and returns
	 * what that call returns.
	 */
	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(ViewProxy.class,
			this.getRhinoObject(), args, creationUrl);
	}

	/**
	 * Returns the prototype class this prototype's bindings derive from.
	 */
	protected Class<? extends Proxy> getParent()
	{
		// Goes with getPrototype, which chains the shared instance to TiViewProxyPrototype's
		// shared prototype, so the parent named here and the chain built at runtime point at the
		// same class.
		return TiViewProxyPrototype.class;
	}

	/**
	 * For the shared instance, the prototype is TiViewProxyPrototype's shared prototype. For any
	 * other ViewProxyPrototype it is the shared instance, giving the chain other instance, then
	 * shared ViewProxyPrototype, then TiViewProxyPrototype. Before construction or after dispose,
	 * non-shared instances get null here.
	 */
	@Override
	public Scriptable getPrototype()
	{
		return (this == viewProxyPrototype) ?
			TiViewProxyPrototype.getProxyPrototype() :
			viewProxyPrototype;
	}
	/* 
	 * setLogoOffsets, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * arg (idx=1, paramIdx=1, type=Integer)
	 * arg (idx=2, paramIdx=2, type=Integer)
	 * arg (idx=3, paramIdx=3, type=Integer)
	 * 
	 */
	public void setLogoOffsets(Context cx, Scriptable thisObj, Object[] args)
	{
		// DBG is a static final copy of TiConfig.LOGD, so this per-call debug line is fixed for
		// the life of the class. Every wrapper below opens the same way.
		if (DBG) {
			Log.d(TAG, "setLogoOffsets()");
		}
		try
		{
			// thisObj is the ViewProxyPrototype that execIdCall found on the chain, and getProxy
			// returns the Java proxy bound to it, cast to ViewProxy. This cast runs before the
			// argument check, so a receiver of the wrong type fails even when four arguments are
			// supplied.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Only too few arguments are rejected. A fifth argument is accepted and dropped, while
			// with three arguments the message ends in "Expected 4 but got 3" and ViewProxy is
			// never reached.
			if (args.length < 4)
			{
				throw new IllegalArgumentException("setLogoOffsets: Invalid number of arguments. Expected 4 but got " + args.length);
			}
			// The four values are converted one at a time in index order and passed to ViewProxy
			// positionally, so args[0] lands in the first parameter. A failure converting args[1]
			// stops before args[2] is read.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
			int arg2 = TypeConverter.jsObjectToJavaInt(args[2], thisObj);
			int arg3 = TypeConverter.jsObjectToJavaInt(args[3], thisObj);
			v.setLogoOffsets(arg0,arg1,arg2,arg3);
		}
		catch (Throwable t)
		{
			// Any Throwable from the cast, the checks, the conversions or ViewProxy itself is
			// rethrown as a Rhino script runtime exception. JavaScript callers therefore see a
			// script error rather than a Java exception escaping the engine.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * showSearchBar, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void showSearchBar(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "showSearchBar()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("showSearchBar: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The test accepts only java.lang.Boolean, which is how Rhino passes the JavaScript
			// literals true and false. A number such as 1 or the string "true" is logged at error
			// level and rejected, so jsObjectToJavaBoolean below only ever receives a Boolean.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.showSearchBar(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setMsiPlesseychecksumType, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void setMsiPlesseychecksumType(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMsiPlesseychecksumType()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// This integer parameter has no type test, unlike the boolean ones. Whatever args[0]
			// holds goes to jsObjectToJavaInt, and a conversion failure surfaces through the catch
			// below.
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setMsiPlesseychecksumType: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.setMsiPlesseychecksumType(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * handleSetOrientation, Method, 
	 * 
	 */
	public void handleSetOrientation(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "handleSetOrientation()");
		}
		try
		{
			// Takes no arguments and performs no count check, so any arguments given from
			// JavaScript are ignored. This matches the arity of 0 registered for this id in
			// initPrototypeId.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.handleSetOrientation();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setUpceEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setUpceEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setUpceEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// The count check comes before the type gate, so setUpceEnabled() with no arguments
			// reports "Expected 1 but got 0" rather than a type error.
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setUpceEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A rejected value reaches the log twice in effect: once through Log.e here under TAG,
			// and again as the script error raised by the catch.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setUpceEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setToolBarButtonCaption, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setToolBarButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setToolBarButtonCaption()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setToolBarButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// String parameters get no type test in this wrapper. A number or object given here is
			// handed to jsObjectToJavaString, and any rejection happens there, not in this
			// wrapper.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setToolBarButtonCaption(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setInverseRecognitionEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setInverseRecognitionEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setInverseRecognitionEnabled()");
		}
		try
		{
			// If execIdCall found no ViewProxyPrototype on the chain, thisObj is null here.
			// getProxy then fails inside the try and reaches JavaScript as a script error.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setInverseRecognitionEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A JavaScript Boolean object made with new Boolean(true) is a Rhino scriptable
			// wrapper, not java.lang.Boolean, so it fails this test just like a number would.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setInverseRecognitionEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * ignorePreviewAspectRatio, Method, 
	 * 
	 */
	public void ignorePreviewAspectRatio(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "ignorePreviewAspectRatio()");
		}
		try
		{
			// A zero-argument action. Nothing is converted, and the whole effect is the ViewProxy
			// call on the receiver's bound proxy.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.ignorePreviewAspectRatio();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setScanningHotSpot, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * arg (idx=1, paramIdx=1, type=Float)
	 * 
	 */
	public void setScanningHotSpot(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setScanningHotSpot()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Both coordinates are required. setScanningHotSpot(0.5) fails with "Expected 2 but
			// got 1", while setScanningHotSpot(0.5, 0.4) forwards 0.5 and 0.4 as floats in that
			// order.
			if (args.length < 2)
			{
				throw new IllegalArgumentException("setScanningHotSpot: Invalid number of arguments. Expected 2 but got " + args.length);
			}
			// Float parameters are converted without a prior type test, unlike the boolean
			// parameters elsewhere in this class.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = TypeConverter.jsObjectToJavaFloat(args[1], thisObj);
			v.setScanningHotSpot(arg0,arg1);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setOrientation, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void setOrientation(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setOrientation()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setOrientation: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The converted integer is forwarded unchanged. This wrapper places no range limit on
			// it, so any bound on orientation values is left to ViewProxy.setOrientation.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.setOrientation(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * reset, Method, 
	 * 
	 */
	public void reset(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "reset()");
		}
		try
		{
			// Forwards straight to ViewProxy.reset. Whatever it does, execIdCall answers the
			// script call with undefined.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.reset();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setMinSearchBarBarcodeLength, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void setMinSearchBarBarcodeLength(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMinSearchBarBarcodeLength()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setMinSearchBarBarcodeLength: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// No ordering against setMaxSearchBarBarcodeLength is checked here. A minimum larger
			// than the maximum is forwarded as given, one call at a time.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.setMinSearchBarBarcodeLength(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setCameraSwitchVisibility, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void setCameraSwitchVisibility(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCameraSwitchVisibility()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setCameraSwitchVisibility: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The visibility arrives as an integer rather than a boolean, so this path skips the
			// Boolean gate and goes straight to jsObjectToJavaInt.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.setCameraSwitchVisibility(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * resetGUI, Method, 
	 * 
	 */
	public void resetGUI(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "resetGUI()");
		}
		try
		{
			// No argument handling at all. The ViewProxy.resetGUI call, and anything it throws
			// (rethrown below), are the only effects.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.resetGUI();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setVibrateEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setVibrateEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setVibrateEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setVibrateEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A strict check: 0, an empty string or null fail here even though JavaScript would
			// treat each of them as false.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setVibrateEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * init, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * arg (idx=1, paramIdx=1, type=Integer)
	 * 
	 */
	public void init(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "init()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Needs both a string and an integer. With only the string, the message reads
			// "Expected 2 but got 1" and ViewProxy.init is not called.
			if (args.length < 2)
			{
				throw new IllegalArgumentException("init: Invalid number of arguments. Expected 2 but got " + args.length);
			}
			// The string is converted first and the integer second, so a failure on args[0] stops
			// before args[1] is touched.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
			v.init(arg0,arg1);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTextForBarcodePresenceDetected, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setTextForBarcodePresenceDetected(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForBarcodePresenceDetected()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setTextForBarcodePresenceDetected: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The text is forwarded exactly as converted. This wrapper neither trims it nor
			// rejects an empty string.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setTextForBarcodePresenceDetected(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * startScanning, Method, 
	 * 
	 */
	public void startScanning(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "startScanning()");
		}
		try
		{
			// No scanning state is kept in this class. Repeated calls each reach
			// ViewProxy.startScanning, and pairing with stopScanning is left entirely to
			// ViewProxy.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.startScanning();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setBeepEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setBeepEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setBeepEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setBeepEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Only a real JavaScript true or false passes. The check sits before conversion, so
			// jsObjectToJavaBoolean never has to deal with other types here.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setBeepEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * showToolBar, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void showToolBar(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "showToolBar()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("showToolBar: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A failed check throws before showToolBar is called, so the toolbar state in
			// ViewProxy is untouched by a rejected call.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.showToolBar(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * stopScanning, Method, 
	 * 
	 */
	public void stopScanning(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "stopScanning()");
		}
		try
		{
			// Forwards straight to ViewProxy.stopScanning with no argument handling. Extra
			// arguments are ignored, as in every zero-arity wrapper.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.stopScanning();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setSuccessCallback, Method, 
	 * arg (idx=0, paramIdx=0, type=Object)
	 * 
	 */
	public void setSuccessCallback(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSuccessCallback()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setSuccessCallback: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The converted value is cast to KrollFunction with no type test beforehand. A
			// converted value of another type fails the cast with ClassCastException, which the
			// catch turns into a script error.
			KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			v.setSuccessCallback(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * force2dRecognition, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void force2dRecognition(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "force2dRecognition()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("force2dRecognition: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Only args[0] is validated, and ViewProxy receives a single primitive boolean.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.force2dRecognition(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setSearchBarActionButtonCaption, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setSearchBarActionButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarActionButtonCaption()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setSearchBarActionButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Same shape as setSearchBarCancelButtonCaption. The two differ only in which
			// ViewProxy setter receives the converted string.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setSearchBarActionButtonCaption(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * drawStaticViewfinder, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void drawStaticViewfinder(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "drawStaticViewfinder()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("drawStaticViewfinder: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The gate logs the rejected value through its string form, so an object argument
			// appears in the log as whatever its toString produces.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.drawStaticViewfinder(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setViewfinderSize, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * arg (idx=1, paramIdx=1, type=Float)
	 * arg (idx=2, paramIdx=2, type=Float)
	 * arg (idx=3, paramIdx=3, type=Float)
	 * 
	 */
	public void setViewfinderSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setViewfinderSize()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Four floats are required. setViewfinderSize(0.8, 0.4, 0.6, 0.6) forwards those four
			// values in order, while three arguments give "Expected 4 but got 3".
			if (args.length < 4)
			{
				throw new IllegalArgumentException("setViewfinderSize: Invalid number of arguments. Expected 4 but got " + args.length);
			}
			// Each float is converted separately, and no relation between the four values is
			// checked here.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = TypeConverter.jsObjectToJavaFloat(args[1], thisObj);
			float arg2 = TypeConverter.jsObjectToJavaFloat(args[2], thisObj);
			float arg3 = TypeConverter.jsObjectToJavaFloat(args[3], thisObj);
			v.setViewfinderSize(arg0,arg1,arg2,arg3);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setSearchBarCancelButtonCaption, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setSearchBarCancelButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarCancelButtonCaption()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setSearchBarCancelButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The caption is converted with jsObjectToJavaString and passed on. No length or
			// content check happens in this wrapper.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setSearchBarCancelButtonCaption(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setMsiPlesseyEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setMsiPlesseyEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMsiPlesseyEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setMsiPlesseyEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Toggling this symbology goes through the same strict Boolean gate as the others. Its
			// checksum type is set separately by setMsiPlesseychecksumType with an integer.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setMsiPlesseyEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * drawViewfinderTextHook, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void drawViewfinderTextHook(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "drawViewfinderTextHook()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("drawViewfinderTextHook: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A rejected value leaves the previous drawViewfinderTextHook setting in ViewProxy as
			// it was, because the throw comes before the forwarding call.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.drawViewfinderTextHook(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setInfoBannerOffset, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * 
	 */
	public void setInfoBannerOffset(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setInfoBannerOffset()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setInfoBannerOffset: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A single float offset converted without a type test. Signs and ranges are not
			// checked here.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			v.setInfoBannerOffset(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * resetUI, Method, 
	 * 
	 */
	public void resetUI(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "resetUI()");
		}
		try
		{
			// No arguments are read. This is a separate ViewProxy entry point from resetGUI and
			// reset, each with its own id and wrapper.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.resetUI();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setDataMatrixEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setDataMatrixEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setDataMatrixEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setDataMatrixEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A strict boolean like the other symbology toggles. The micro variant has its own
			// wrapper, setMicroDataMatrixEnabled, and is not affected by this call.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setDataMatrixEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTorchButtonRelativePositionAndSize, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * arg (idx=1, paramIdx=1, type=Float)
	 * arg (idx=2, paramIdx=2, type=Float)
	 * arg (idx=3, paramIdx=3, type=Float)
	 * 
	 */
	public void setTorchButtonRelativePositionAndSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTorchButtonRelativePositionAndSize()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Four floats are required, in the same argument order as
			// setCameraSwitchButtonRelativePositionAndSize. Fewer than four are rejected before
			// any conversion.
			if (args.length < 4)
			{
				throw new IllegalArgumentException("setTorchButtonRelativePositionAndSize: Invalid number of arguments. Expected 4 but got " + args.length);
			}
			// Converted in index order and forwarded positionally. Any range check on relative
			// positions or sizes is left to ViewProxy.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = TypeConverter.jsObjectToJavaFloat(args[1], thisObj);
			float arg2 = TypeConverter.jsObjectToJavaFloat(args[2], thisObj);
			float arg3 = TypeConverter.jsObjectToJavaFloat(args[3], thisObj);
			v.setTorchButtonRelativePositionAndSize(arg0,arg1,arg2,arg3);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTorchEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setTorchEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTorchEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setTorchEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean. This setter and switchTorchOn are separate ViewProxy calls, and this
			// wrapper does not call the other.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setTorchEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * restrictActiveScanningArea, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void restrictActiveScanningArea(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "restrictActiveScanningArea()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("restrictActiveScanningArea: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Only an actual boolean is accepted. A rejected call never reaches
			// restrictActiveScanningArea.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.restrictActiveScanningArea(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setCancelCallback, Method, 
	 * arg (idx=0, paramIdx=0, type=Object)
	 * 
	 */
	public void setCancelCallback(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCancelCallback()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setCancelCallback: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Same conversion and cast as setSuccessCallback. Anything that does not convert to a
			// KrollFunction fails the cast and becomes a script error.
			KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			v.setCancelCallback(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setItfEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setItfEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setItfEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setItfEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict Boolean gate as with the other symbology toggles, checked after the count
			// test.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setItfEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * switchCameraFacing, Method, 
	 * 
	 */
	public void switchCameraFacing(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "switchCameraFacing()");
		}
		try
		{
			// Takes no argument, unlike changeCameraFacing, which takes an integer. Arguments
			// passed here are ignored.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.switchCameraFacing();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setMicroDataMatrixEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setMicroDataMatrixEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMicroDataMatrixEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setMicroDataMatrixEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A rejected value is both logged under TAG and thrown. The catch then converts it
			// into a script error for the caller.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setMicroDataMatrixEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setQrEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setQrEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setQrEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setQrEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean. A JavaScript truthy value such as "yes" is rejected here.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setQrEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setSize, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * arg (idx=1, paramIdx=1, type=Integer)
	 * 
	 */
	public void setSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSize()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Both dimensions are required as integers. setSize(640, 480) forwards 640 then 480,
			// while setSize(640) fails with "Expected 2 but got 1".
			if (args.length < 2)
			{
				throw new IllegalArgumentException("setSize: Invalid number of arguments. Expected 2 but got " + args.length);
			}
			// The two values are converted without a type test. This call is separate from
			// handleSetSize, which takes no arguments.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
			v.setSize(arg0,arg1);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setMaxSearchBarBarcodeLength, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void setMaxSearchBarBarcodeLength(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMaxSearchBarBarcodeLength()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setMaxSearchBarBarcodeLength: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Forwarded on its own, with no comparison against the minimum set by
			// setMinSearchBarBarcodeLength.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.setMaxSearchBarBarcodeLength(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTextForInitializingCamera, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setTextForInitializingCamera(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForInitializingCamera()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setTextForInitializingCamera: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The converted string is passed as is. Empty or missing-text handling is up to
			// ViewProxy.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setTextForInitializingCamera(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * handleLogoOffsets, Method, 
	 * 
	 */
	public void handleLogoOffsets(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "handleLogoOffsets()");
		}
		try
		{
			// No arguments are read. This wrapper does not pass along values from an earlier
			// setLogoOffsets call; each is a separate call into ViewProxy.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.handleLogoOffsets();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setCode128Enabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setCode128Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCode128Enabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setCode128Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict Boolean gate. A rejected call leaves this symbology's setting unchanged.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setCode128Enabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * changeCameraFacing, Method, 
	 * arg (idx=0, paramIdx=0, type=Integer)
	 * 
	 */
	public void changeCameraFacing(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "changeCameraFacing()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("changeCameraFacing: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The facing is given as an integer and converted without a type test or range check.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			v.changeCameraFacing(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * disableStandbyState, Method, 
	 * 
	 */
	public void disableStandbyState(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "disableStandbyState()");
		}
		try
		{
			// A zero-argument action. The call's only effect is ViewProxy.disableStandbyState, and
			// any exception from it is rethrown below as a script error.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.disableStandbyState();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTextForInitialScanScreenState, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setTextForInitialScanScreenState(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForInitialScanScreenState()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setTextForInitialScanScreenState: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The text is converted with jsObjectToJavaString and forwarded with no check of its
			// own.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setTextForInitialScanScreenState(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setCode39Enabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setCode39Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCode39Enabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setCode39Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean, validated after the count check and before conversion.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setCode39Enabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setSearchBarPlaceholderText, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setSearchBarPlaceholderText(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarPlaceholderText()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setSearchBarPlaceholderText: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The placeholder is forwarded as converted. An empty string reaches ViewProxy
			// unchanged.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setSearchBarPlaceholderText(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setPdf417Enabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setPdf417Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setPdf417Enabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setPdf417Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Only a JavaScript true or false passes this gate.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setPdf417Enabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * switchTorchOn, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void switchTorchOn(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "switchTorchOn()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("switchTorchOn: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Takes a strict boolean, like setTorchEnabled, but forwards to its own ViewProxy
			// method. This wrapper does not call setTorchEnabled.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.switchTorchOn(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setTextForBarcodeDecodingInProgress, Method, 
	 * arg (idx=0, paramIdx=0, type=String)
	 * 
	 */
	public void setTextForBarcodeDecodingInProgress(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForBarcodeDecodingInProgress()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setTextForBarcodeDecodingInProgress: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// String parameter with no type test. Conversion and any error come from
			// jsObjectToJavaString.
			String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			v.setTextForBarcodeDecodingInProgress(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setEan13AndUpc12Enabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setEan13AndUpc12Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setEan13AndUpc12Enabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setEan13AndUpc12Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean. This single call toggles whatever ViewProxy.setEan13AndUpc12Enabled
			// covers.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setEan13AndUpc12Enabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * set2DScanningEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void set2DScanningEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "set2DScanningEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("set2DScanningEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean, independent of set1DScanningEnabled. Each is its own call into
			// ViewProxy.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.set2DScanningEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setCameraSwitchButtonRelativePositionAndSize, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * arg (idx=1, paramIdx=1, type=Float)
	 * arg (idx=2, paramIdx=2, type=Float)
	 * arg (idx=3, paramIdx=3, type=Float)
	 * 
	 */
	public void setCameraSwitchButtonRelativePositionAndSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCameraSwitchButtonRelativePositionAndSize()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			// Four floats are required in the same order as the torch-button variant. The
			// length-44 name is the one findPrototypeId matches on length alone.
			if (args.length < 4)
			{
				throw new IllegalArgumentException("setCameraSwitchButtonRelativePositionAndSize: Invalid number of arguments. Expected 4 but got " + args.length);
			}
			// Converted in index order and forwarded positionally, without checks between the
			// values.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = TypeConverter.jsObjectToJavaFloat(args[1], thisObj);
			float arg2 = TypeConverter.jsObjectToJavaFloat(args[2], thisObj);
			float arg3 = TypeConverter.jsObjectToJavaFloat(args[3], thisObj);
			v.setCameraSwitchButtonRelativePositionAndSize(arg0,arg1,arg2,arg3);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setEan8Enabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void setEan8Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setEan8Enabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setEan8Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean. A rejected call never reaches setEan8Enabled.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.setEan8Enabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * handleSetSize, Method, 
	 * 
	 */
	public void handleSetSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "handleSetSize()");
		}
		try
		{
			// Takes no arguments, unlike setSize with its two integers. Any arguments given are
			// ignored.
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			v.handleSetSize();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * set1DScanningEnabled, Method, 
	 * arg (idx=0, paramIdx=0, type=Boolean)
	 * 
	 */
	public void set1DScanningEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "set1DScanningEnabled()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("set1DScanningEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// Strict boolean, separate from set2DScanningEnabled.
			if (!(args[0] instanceof Boolean)) {
				String error = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			boolean arg0 = TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);
			v.set1DScanningEnabled(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/* 
	 * setScanningHotSpotHeight, Method, 
	 * arg (idx=0, paramIdx=0, type=Float)
	 * 
	 */
	public void setScanningHotSpotHeight(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setScanningHotSpotHeight()");
		}
		try
		{
			ViewProxy v = (ViewProxy)((Proxy)thisObj).getProxy();
			if (args.length < 1)
			{
				throw new IllegalArgumentException("setScanningHotSpotHeight: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A single float with no type test, converted and forwarded unchanged.
			float arg0 = TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			v.setScanningHotSpotHeight(arg0);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public static final int MAX_INSTANCE_ID = -1;

	/**
	 * Equals the highest id constant. It must be raised if a new id above 61 is added, or that id
	 * falls outside the range reported by getMaxPrototypeId.
	 */
	public static final int MAX_PROTOTYPE_ID = 61;

	/**
	 * Reports the top of this class's prototype id range to the superclass.
	 */
	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	// Maps a method name to its prototype id by length and a distinguishing
	// character, then confirms the full name.
	@Override
	protected int findPrototypeId(String s)
	    {
	        // id stays 0 when no branch matches, and 0 tells the caller that the name is not a
	        // prototype member of this class.
	        int id = 0;
	        String X = null;
	        // The length switch and the character switches only pick a candidate. For example,
	        // "setSize" (length 7, first letter 's') picks X="setSize" and id 42, but "setSizx"
	        // picks the same candidate and is then rejected by the comparison at the end.
	        switch (s.length()) {
	        case 4:
	            X="init";id=Id_init;
	            break;
	        case 5:
	            X="reset";id=Id_reset;
	            break;
	        case 7:
	            // Length 7 holds two names, told apart by their first letter: 'r' for resetUI and
	            // 's' for setSize.
	            switch (s.charAt(0)) {
	            case 'r':
	                X="resetUI";id=Id_resetUI;
	                break;
	            case 's':
	                X="setSize";id=Id_setSize;
	                break;
	            default:
	            }
	            break;
	        case 8:
	            X="resetGUI";id=Id_resetGUI;
	            break;
	        case 11:
	            switch (s.charAt(0)) {
	            case 'c':
	                X="constructor";id=Id_constructor;
	                break;
	            case 's':
	                X="showToolBar";id=Id_showToolBar;
	                break;
	            default:
	            }
	            break;
	        case 12:
	            // At length 12 the second character separates the names: 'e' in "setQrEnabled" and
	            // 't' in "stopScanning".
	            switch (s.charAt(1)) {
	            case 'e':
	                X="setQrEnabled";id=Id_setQrEnabled;
	                break;
	            case 't':
	                X="stopScanning";id=Id_stopScanning;
	                break;
	            default:
	            }
	            break;
	        case 13:
	            // For the five 13-character names the second character is unique: 'a' in
	            // handleSetSize, 'e' in setItfEnabled, 'h' in showSearchBar, 't' in startScanning
	            // and 'w' in switchTorchOn.
	            switch (s.charAt(1)) {
	            case 'a':
	                X="handleSetSize";id=Id_handleSetSize;
	                break;
	            case 'e':
	                X="setItfEnabled";id=Id_setItfEnabled;
	                break;
	            case 'h':
	                X="showSearchBar";id=Id_showSearchBar;
	                break;
	            case 't':
	                X="startScanning";id=Id_startScanning;
	                break;
	            case 'w':
	                X="switchTorchOn";id=Id_switchTorchOn;
	                break;
	            default:
	            }
	            break;
	        case 14:
	            // Index 3 is the first character that differs among the 14-character names:
	            // "setBeepEnabled" has 'B' there and "setEan8Enabled" has 'E'.
	            switch (s.charAt(3)) {
	            case 'B':
	                X="setBeepEnabled";id=Id_setBeepEnabled;
	                break;
	            case 'E':
	                X="setEan8Enabled";id=Id_setEan8Enabled;
	                break;
	            case 'L':
	                X="setLogoOffsets";id=Id_setLogoOffsets;
	                break;
	            case 'O':
	                X="setOrientation";id=Id_setOrientation;
	                break;
	            case 'U':
	                X="setUpceEnabled";id=Id_setUpceEnabled;
	                break;
	            default:
	            }
	            break;
	        case 15:
	            X="setTorchEnabled";id=Id_setTorchEnabled;
	            break;
	        case 16:
	            switch (s.charAt(3)) {
	            case 'C':
	                X="setCode39Enabled";id=Id_setCode39Enabled;
	                break;
	            case 'P':
	                X="setPdf417Enabled";id=Id_setPdf417Enabled;
	                break;
	            default:
	            }
	            break;
	        case 17:
	            // Index 6 separates the five 17-character names. For example, "setCancelCallback"
	            // has 'c' there and "setCode128Enabled" has 'e', while both share 'C' at index 3.
	            switch (s.charAt(6)) {
	            case 'L':
	                X="handleLogoOffsets";id=Id_handleLogoOffsets;
	                break;
	            case 'c':
	                X="setCancelCallback";id=Id_setCancelCallback;
	                break;
	            case 'e':
	                X="setCode128Enabled";id=Id_setCode128Enabled;
	                break;
	            case 'r':
	                X="setVibrateEnabled";id=Id_setVibrateEnabled;
	                break;
	            case 'w':
	                X="setViewfinderSize";id=Id_setViewfinderSize;
	                break;
	            default:
	            }
	            break;
	        case 18:
	            // Index 5 separates the 18-character names: '2' in force2dRecognition, 'a' in
	            // setScanningHotSpot, 'c' in setSuccessCallback, 'e' in changeCameraFacing and 'h'
	            // in switchCameraFacing.
	            switch (s.charAt(5)) {
	            case '2':
	                X="force2dRecognition";id=Id_force2dRecognition;
	                break;
	            case 'a':
	                X="setScanningHotSpot";id=Id_setScanningHotSpot;
	                break;
	            case 'c':
	                X="setSuccessCallback";id=Id_setSuccessCallback;
	                break;
	            case 'e':
	                X="changeCameraFacing";id=Id_changeCameraFacing;
	                break;
	            case 'h':
	                X="switchCameraFacing";id=Id_switchCameraFacing;
	                break;
	            default:
	            }
	            break;
	        case 19:
	            switch (s.charAt(0)) {
	            case 'd':
	                X="disableStandbyState";id=Id_disableStandbyState;
	                break;
	            case 's':
	                X="setInfoBannerOffset";id=Id_setInfoBannerOffset;
	                break;
	            default:
	            }
	            break;
	        case 20:
	            // Index 3 covers both the set... names and the two others of length 20: 'd' from
	            // "handleSetOrientation" and 'w' from "drawStaticViewfinder".
	            switch (s.charAt(3)) {
	            case '1':
	                X="set1DScanningEnabled";id=Id_set1DScanningEnabled;
	                break;
	            case '2':
	                X="set2DScanningEnabled";id=Id_set2DScanningEnabled;
	                break;
	            case 'D':
	                X="setDataMatrixEnabled";id=Id_setDataMatrixEnabled;
	                break;
	            case 'M':
	                X="setMsiPlesseyEnabled";id=Id_setMsiPlesseyEnabled;
	                break;
	            case 'd':
	                X="handleSetOrientation";id=Id_handleSetOrientation;
	                break;
	            case 'w':
	                X="drawStaticViewfinder";id=Id_drawStaticViewfinder;
	                break;
	            default:
	            }
	            break;
	        case 22:
	            X="drawViewfinderTextHook";id=Id_drawViewfinderTextHook;
	            break;
	        case 23:
	            switch (s.charAt(3)) {
	            case 'E':
	                X="setEan13AndUpc12Enabled";id=Id_setEan13AndUpc12Enabled;
	                break;
	            case 'T':
	                X="setToolBarButtonCaption";id=Id_setToolBarButtonCaption;
	                break;
	            default:
	            }
	            break;
	        case 24:
	            switch (s.charAt(0)) {
	            case 'i':
	                X="ignorePreviewAspectRatio";id=Id_ignorePreviewAspectRatio;
	                break;
	            case 's':
	                X="setScanningHotSpotHeight";id=Id_setScanningHotSpotHeight;
	                break;
	            default:
	            }
	            break;
	        case 25:
	            // Index 4 separates the three 25-character names: 'a' in
	            // setCameraSwitchVisibility, 'i' in setMicroDataMatrixEnabled and 's' in
	            // setMsiPlesseychecksumType.
	            switch (s.charAt(4)) {
	            case 'a':
	                X="setCameraSwitchVisibility";id=Id_setCameraSwitchVisibility;
	                break;
	            case 'i':
	                X="setMicroDataMatrixEnabled";id=Id_setMicroDataMatrixEnabled;
	                break;
	            case 's':
	                X="setMsiPlesseychecksumType";id=Id_setMsiPlesseychecksumType;
	                break;
	            default:
	            }
	            break;
	        case 26:
	            X="restrictActiveScanningArea";id=Id_restrictActiveScanningArea;
	            break;
	        case 27:
	            X="setSearchBarPlaceholderText";id=Id_setSearchBarPlaceholderText;
	            break;
	        case 28:
	            switch (s.charAt(4)) {
	            case 'a':
	                X="setMaxSearchBarBarcodeLength";id=Id_setMaxSearchBarBarcodeLength;
	                break;
	            case 'e':
	                X="setTextForInitializingCamera";id=Id_setTextForInitializingCamera;
	                break;
	            case 'i':
	                X="setMinSearchBarBarcodeLength";id=Id_setMinSearchBarBarcodeLength;
	                break;
	            case 'n':
	                X="setInverseRecognitionEnabled";id=Id_setInverseRecognitionEnabled;
	                break;
	            default:
	            }
	            break;
	        case 31:
	            // Both 31-character names begin with "setSearchBar", so the first difference is at
	            // index 12: 'A' for Action and 'C' for Cancel.
	            switch (s.charAt(12)) {
	            case 'A':
	                X="setSearchBarActionButtonCaption";id=Id_setSearchBarActionButtonCaption;
	                break;
	            case 'C':
	                X="setSearchBarCancelButtonCaption";id=Id_setSearchBarCancelButtonCaption;
	                break;
	            default:
	            }
	            break;
	        case 32:
	            X="setTextForInitialScanScreenState";id=Id_setTextForInitialScanScreenState;
	            break;
	        case 33:
	            X="setTextForBarcodePresenceDetected";id=Id_setTextForBarcodePresenceDetected;
	            break;
	        case 35:
	            X="setTextForBarcodeDecodingInProgress";id=Id_setTextForBarcodeDecodingInProgress;
	            break;
	        case 37:
	            X="setTorchButtonRelativePositionAndSize";id=Id_setTorchButtonRelativePositionAndSize;
	            break;
	        case 44:
	            X="setCameraSwitchButtonRelativePositionAndSize";id=Id_setCameraSwitchButtonRelativePositionAndSize;
	            break;
	        }
	        // A candidate becomes a match only when the names are equal. X!=s is a reference
	        // shortcut that skips equals when s is this very literal, and a length with no case
	        // leaves X null and id 0. Adding a method needs a length branch and, where lengths
	        // collide, a distinguishing character.
	        if (X!=null && X!=s && !X.equals(s)) id = 0;
	        return id;
	    }

	/**
	 * Maps each of this class's ids to its JavaScript name and arity and registers it under the
	 * "ViewProxy" tag, which is the tag execIdCall tests. The arities mirror the wrappers' count
	 * checks, for example 4 for setLogoOffsets, 2 for init and 0 for reset.
	 */
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		switch(id) {
			case Id_constructor: arity=0; s="constructor"; break;
			case Id_setLogoOffsets: arity=4; s="setLogoOffsets"; break;
			case Id_showSearchBar: arity=1; s="showSearchBar"; break;
			case Id_setMsiPlesseychecksumType: arity=1; s="setMsiPlesseychecksumType"; break;
			case Id_handleSetOrientation: arity=0; s="handleSetOrientation"; break;
			case Id_setUpceEnabled: arity=1; s="setUpceEnabled"; break;
			case Id_setToolBarButtonCaption: arity=1; s="setToolBarButtonCaption"; break;
			case Id_setInverseRecognitionEnabled: arity=1; s="setInverseRecognitionEnabled"; break;
			case Id_ignorePreviewAspectRatio: arity=0; s="ignorePreviewAspectRatio"; break;
			case Id_setScanningHotSpot: arity=2; s="setScanningHotSpot"; break;
			case Id_setOrientation: arity=1; s="setOrientation"; break;
			case Id_reset: arity=0; s="reset"; break;
			case Id_setMinSearchBarBarcodeLength: arity=1; s="setMinSearchBarBarcodeLength"; break;
			case Id_setCameraSwitchVisibility: arity=1; s="setCameraSwitchVisibility"; break;
			case Id_resetGUI: arity=0; s="resetGUI"; break;
			case Id_setVibrateEnabled: arity=1; s="setVibrateEnabled"; break;
			case Id_init: arity=2; s="init"; break;
			case Id_setTextForBarcodePresenceDetected: arity=1; s="setTextForBarcodePresenceDetected"; break;
			case Id_startScanning: arity=0; s="startScanning"; break;
			case Id_setBeepEnabled: arity=1; s="setBeepEnabled"; break;
			case Id_showToolBar: arity=1; s="showToolBar"; break;
			case Id_stopScanning: arity=0; s="stopScanning"; break;
			case Id_setSuccessCallback: arity=1; s="setSuccessCallback"; break;
			case Id_force2dRecognition: arity=1; s="force2dRecognition"; break;
			case Id_setSearchBarActionButtonCaption: arity=1; s="setSearchBarActionButtonCaption"; break;
			case Id_drawStaticViewfinder: arity=1; s="drawStaticViewfinder"; break;
			case Id_setViewfinderSize: arity=4; s="setViewfinderSize"; break;
			case Id_setSearchBarCancelButtonCaption: arity=1; s="setSearchBarCancelButtonCaption"; break;
			case Id_setMsiPlesseyEnabled: arity=1; s="setMsiPlesseyEnabled"; break;
			case Id_drawViewfinderTextHook: arity=1; s="drawViewfinderTextHook"; break;
			case Id_setInfoBannerOffset: arity=1; s="setInfoBannerOffset"; break;
			case Id_resetUI: arity=0; s="resetUI"; break;
			case Id_setDataMatrixEnabled: arity=1; s="setDataMatrixEnabled"; break;
			case Id_setTorchButtonRelativePositionAndSize: arity=4; s="setTorchButtonRelativePositionAndSize"; break;
			case Id_setTorchEnabled: arity=1; s="setTorchEnabled"; break;
			case Id_restrictActiveScanningArea: arity=1; s="restrictActiveScanningArea"; break;
			case Id_setCancelCallback: arity=1; s="setCancelCallback"; break;
			case Id_setItfEnabled: arity=1; s="setItfEnabled"; break;
			case Id_switchCameraFacing: arity=0; s="switchCameraFacing"; break;
			case Id_setMicroDataMatrixEnabled: arity=1; s="setMicroDataMatrixEnabled"; break;
			case Id_setQrEnabled: arity=1; s="setQrEnabled"; break;
			case Id_setSize: arity=2; s="setSize"; break;
			case Id_setMaxSearchBarBarcodeLength: arity=1; s="setMaxSearchBarBarcodeLength"; break;
			case Id_setTextForInitializingCamera: arity=1; s="setTextForInitializingCamera"; break;
			case Id_handleLogoOffsets: arity=0; s="handleLogoOffsets"; break;
			case Id_setCode128Enabled: arity=1; s="setCode128Enabled"; break;
			case Id_changeCameraFacing: arity=1; s="changeCameraFacing"; break;
			case Id_disableStandbyState: arity=0; s="disableStandbyState"; break;
			case Id_setTextForInitialScanScreenState: arity=1; s="setTextForInitialScanScreenState"; break;
			case Id_setCode39Enabled: arity=1; s="setCode39Enabled"; break;
			case Id_setSearchBarPlaceholderText: arity=1; s="setSearchBarPlaceholderText"; break;
			case Id_setPdf417Enabled: arity=1; s="setPdf417Enabled"; break;
			case Id_switchTorchOn: arity=1; s="switchTorchOn"; break;
			case Id_setTextForBarcodeDecodingInProgress: arity=1; s="setTextForBarcodeDecodingInProgress"; break;
			case Id_setEan13AndUpc12Enabled: arity=1; s="setEan13AndUpc12Enabled"; break;
			case Id_set2DScanningEnabled: arity=1; s="set2DScanningEnabled"; break;
			case Id_setCameraSwitchButtonRelativePositionAndSize: arity=4; s="setCameraSwitchButtonRelativePositionAndSize"; break;
			case Id_setEan8Enabled: arity=1; s="setEan8Enabled"; break;
			case Id_handleSetSize: arity=0; s="handleSetSize"; break;
			case Id_set1DScanningEnabled: arity=1; s="set1DScanningEnabled"; break;
			case Id_setScanningHotSpotHeight: arity=1; s="setScanningHotSpotHeight"; break;
			// Ids not listed here go to TiViewProxyPrototype and return early, so they are never
			// registered with this class's tag.
			default: super.initPrototypeId(id); return;
		}
		initPrototypeMethod("ViewProxy",id,s,arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args) {
        // Functions registered by a superclass carry a different tag and are handled there. Only
        // functions tagged in initPrototypeId reach the switch below.
        if (!f.hasTag("ViewProxy")) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        // Walks the prototype chain to the nearest ViewProxyPrototype and passes that object as
        // thisObj to the wrappers. If the chain holds none, the loop ends with thisObj null.
        while(thisObj != null) {
        	if (thisObj instanceof ViewProxyPrototype)
        		break;
        	else
        		thisObj = thisObj.getPrototype();
        }
        ViewProxyPrototype v = (ViewProxyPrototype)thisObj;
        // This is the id given to initPrototypeMethod for the function being called.
        int id = f.methodId();
		switch (id) {
			// The constructor case returns whatever jsConstructor returns. Every other case calls
			// its void wrapper and answers the script with undefined.
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_setLogoOffsets:
				setLogoOffsets(cx,thisObj,args);
				return Undefined.instance;
			case Id_showSearchBar:
				showSearchBar(cx,thisObj,args);
				return Undefined.instance;
			case Id_setMsiPlesseychecksumType:
				setMsiPlesseychecksumType(cx,thisObj,args);
				return Undefined.instance;
			case Id_handleSetOrientation:
				handleSetOrientation(cx,thisObj,args);
				return Undefined.instance;
			case Id_setUpceEnabled:
				setUpceEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setToolBarButtonCaption:
				setToolBarButtonCaption(cx,thisObj,args);
				return Undefined.instance;
			case Id_setInverseRecognitionEnabled:
				setInverseRecognitionEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_ignorePreviewAspectRatio:
				ignorePreviewAspectRatio(cx,thisObj,args);
				return Undefined.instance;
			case Id_setScanningHotSpot:
				setScanningHotSpot(cx,thisObj,args);
				return Undefined.instance;
			case Id_setOrientation:
				setOrientation(cx,thisObj,args);
				return Undefined.instance;
			case Id_reset:
				reset(cx,thisObj,args);
				return Undefined.instance;
			case Id_setMinSearchBarBarcodeLength:
				setMinSearchBarBarcodeLength(cx,thisObj,args);
				return Undefined.instance;
			case Id_setCameraSwitchVisibility:
				setCameraSwitchVisibility(cx,thisObj,args);
				return Undefined.instance;
			case Id_resetGUI:
				resetGUI(cx,thisObj,args);
				return Undefined.instance;
			case Id_setVibrateEnabled:
				setVibrateEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_init:
				init(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTextForBarcodePresenceDetected:
				setTextForBarcodePresenceDetected(cx,thisObj,args);
				return Undefined.instance;
			case Id_startScanning:
				startScanning(cx,thisObj,args);
				return Undefined.instance;
			case Id_setBeepEnabled:
				setBeepEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_showToolBar:
				showToolBar(cx,thisObj,args);
				return Undefined.instance;
			case Id_stopScanning:
				stopScanning(cx,thisObj,args);
				return Undefined.instance;
			case Id_setSuccessCallback:
				setSuccessCallback(cx,thisObj,args);
				return Undefined.instance;
			case Id_force2dRecognition:
				force2dRecognition(cx,thisObj,args);
				return Undefined.instance;
			case Id_setSearchBarActionButtonCaption:
				setSearchBarActionButtonCaption(cx,thisObj,args);
				return Undefined.instance;
			case Id_drawStaticViewfinder:
				drawStaticViewfinder(cx,thisObj,args);
				return Undefined.instance;
			case Id_setViewfinderSize:
				setViewfinderSize(cx,thisObj,args);
				return Undefined.instance;
			case Id_setSearchBarCancelButtonCaption:
				setSearchBarCancelButtonCaption(cx,thisObj,args);
				return Undefined.instance;
			case Id_setMsiPlesseyEnabled:
				setMsiPlesseyEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_drawViewfinderTextHook:
				drawViewfinderTextHook(cx,thisObj,args);
				return Undefined.instance;
			case Id_setInfoBannerOffset:
				setInfoBannerOffset(cx,thisObj,args);
				return Undefined.instance;
			case Id_resetUI:
				resetUI(cx,thisObj,args);
				return Undefined.instance;
			case Id_setDataMatrixEnabled:
				setDataMatrixEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTorchButtonRelativePositionAndSize:
				setTorchButtonRelativePositionAndSize(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTorchEnabled:
				setTorchEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_restrictActiveScanningArea:
				restrictActiveScanningArea(cx,thisObj,args);
				return Undefined.instance;
			case Id_setCancelCallback:
				setCancelCallback(cx,thisObj,args);
				return Undefined.instance;
			case Id_setItfEnabled:
				setItfEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_switchCameraFacing:
				switchCameraFacing(cx,thisObj,args);
				return Undefined.instance;
			case Id_setMicroDataMatrixEnabled:
				setMicroDataMatrixEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setQrEnabled:
				setQrEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setSize:
				setSize(cx,thisObj,args);
				return Undefined.instance;
			case Id_setMaxSearchBarBarcodeLength:
				setMaxSearchBarBarcodeLength(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTextForInitializingCamera:
				setTextForInitializingCamera(cx,thisObj,args);
				return Undefined.instance;
			case Id_handleLogoOffsets:
				handleLogoOffsets(cx,thisObj,args);
				return Undefined.instance;
			case Id_setCode128Enabled:
				setCode128Enabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_changeCameraFacing:
				changeCameraFacing(cx,thisObj,args);
				return Undefined.instance;
			case Id_disableStandbyState:
				disableStandbyState(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTextForInitialScanScreenState:
				setTextForInitialScanScreenState(cx,thisObj,args);
				return Undefined.instance;
			case Id_setCode39Enabled:
				setCode39Enabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setSearchBarPlaceholderText:
				setSearchBarPlaceholderText(cx,thisObj,args);
				return Undefined.instance;
			case Id_setPdf417Enabled:
				setPdf417Enabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_switchTorchOn:
				switchTorchOn(cx,thisObj,args);
				return Undefined.instance;
			case Id_setTextForBarcodeDecodingInProgress:
				setTextForBarcodeDecodingInProgress(cx,thisObj,args);
				return Undefined.instance;
			case Id_setEan13AndUpc12Enabled:
				setEan13AndUpc12Enabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_set2DScanningEnabled:
				set2DScanningEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setCameraSwitchButtonRelativePositionAndSize:
				setCameraSwitchButtonRelativePositionAndSize(cx,thisObj,args);
				return Undefined.instance;
			case Id_setEan8Enabled:
				setEan8Enabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_handleSetSize:
				handleSetSize(cx,thisObj,args);
				return Undefined.instance;
			case Id_set1DScanningEnabled:
				set1DScanningEnabled(cx,thisObj,args);
				return Undefined.instance;
			case Id_setScanningHotSpotHeight:
				setScanningHotSpotHeight(cx,thisObj,args);
				return Undefined.instance;
		}
		// An id carrying this class's tag but matching no case ends here, with the id's decimal
		// text as the exception message.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/**
	 * Reports "ViewProxy", the CLASS_TAG value, as the script-visible class name.
	 */
	@Override
	public String getClassName() {
		return CLASS_TAG;
	}
}
