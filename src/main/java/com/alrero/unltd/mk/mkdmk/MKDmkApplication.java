/*
 * Declares an Application subclass that adds nothing to the platform default.
 */
package com.alrero.unltd.mk.mkdmk;

import android.app.Application;

public class MKDmkApplication extends Application {

}
