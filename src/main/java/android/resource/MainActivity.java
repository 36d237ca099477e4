/*
 * Empty Activity subclass that adds nothing to Activity's default lifecycle behavior.
 */
package android.resource;

import android.app.Activity;

public class MainActivity extends Activity {

}
