import javax.microedition.midlet.MIDlet;

/**
 * <p>
 * <code>AppConfig</code> reads settings from the application properties.
 * </p>
 */
public final class AppConfig {
	public static boolean noFullScreen;

	public static boolean pauseScreenGplus;

	public static boolean noPause;

	public static boolean noKeypadDirection;

	public static boolean needPan;

	/** the "more" link, read from the "more" property. */
	public static String moreUrl;

	/**
	 * Only the stored flags, moreUrl and the three key codes keep a result. The other reads return
	 * values that are dropped.
	 */
	public static final void readSettings(MIDlet midlet) {
		// read configuration
		getBooleanProperty(midlet, "tbConfirm");
		noFullScreen = getBooleanProperty(midlet, "Glu-No-Full-Screen");
		getBooleanProperty(midlet, "Glu-TB-Startapp");
		pauseScreenGplus = getBooleanProperty(midlet, "Glu-Gplus-Pause-Screen");
		noPause = getBooleanProperty(midlet, "Glu-Gplus-No-Pause");
		needPan = getBooleanProperty(midlet, "Glu-Need-Pan");
		noKeypadDirection = getBooleanProperty(midlet, "Glu-No-direction-key");
		getBooleanProperty(midlet, "Glu-TB-On-5500");
		getIntProperty(midlet, "Glu-Screen-Width", 0);
		getIntProperty(midlet, "Glu-Screen-Height", 0);
		getIntProperty(midlet, "Glu-Font-Adjust-Y", 0);
		getIntProperty(midlet, "Glu-Font-Adjust-H", 0);

		// The built-in link is used only when the property is absent; a present value is trimmed.
		moreUrl = getStringProperty(midlet, "more", "http://portal.example/go/more");
		getBooleanProperty(midlet, "Glu-No-Green-C");

		// soft key and back key codes
		GameKeys.leftKeyCode = getIntProperty(midlet, "Glu-Left-Key-Code", -6);
		GameKeys.rightKeyCode = getIntProperty(midlet, "Glu-Right-Key-Code", -7);
		GameKeys.backKeyCode = getIntProperty(midlet, "Glu-Back-Key-Code", 999);
	}

	/**
	 * Get a string type application property, trimmed,
	 * or the default when it is missing.
	 */
	public static final String getStringProperty(MIDlet midlet,
			String key, String def) {
    	String ret = midlet.getAppProperty(key);
    	if (ret == null) {
    		return def;
    	}
    	return ret.trim();
    }

	/** get a int type application property, or the default when missing or invalid. */
	public static final int getIntProperty(MIDlet midlet, 
			String key, int def) {
		int value = def;
		try{
			// Missing key: parseInt(null) throws and the default stays. The value is not trimmed,
			// so " 5" also falls back to the default.
			value = Integer.parseInt(midlet.getAppProperty(key));
		}catch(Exception e){
			// keep the default
		}
		return value;
	}

	/** 
	 * get a boolean type application property; true only when the
	 * trimmed value equals "true", ignoring case.
	 */
	public static final boolean getBooleanProperty(MIDlet midlet, String key) {
		boolean value = false;
		try{
			// Missing key: trim() on null throws, which is caught, so the result is false.
			value = "true".equals(midlet.getAppProperty(key).trim().toLowerCase());
		}catch(Exception e){
			// keep the default
		}
		return value;
	}
	
}
