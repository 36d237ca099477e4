/*
 * LinearLayout subclass with only the context constructor and no added behavior.
 */
package android.slcore;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout{
			
		public BaseLinearLayout(Context context) {
			super(context); 
		}

}
