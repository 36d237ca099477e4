package android.slcore.chooseview;

import android.slcore.ObjectJudge;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter implements WheelAdapter {
	
    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;
	
    // items
    private String items[]=null;
    // length
    private int length;
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter( String items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter( String items[]) {
        this( items, DEFAULT_LENGTH);
    }
    
    @Override
    public String getItem(int index) {
    	// A null or empty array yields "" instead of throwing.
    	if(ObjectJudge.isNullOrEmpty(items))
    		return "";
    	
        // An out-of-range index also yields "", so callers never get an index exception.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return "";
    }

    /**
     * Reports 0 items for a null or empty array.
     */
    @Override
    public int getItemsCount() {
    	if(ObjectJudge.isNullOrEmpty(items))
    		return 0;
        return items.length;
    }
    
    /**
     * DEFAULT_LENGTH (-1) means the widest item is not known in advance.
     */
    @Override
    public int getMaximumLength() {
        return length;
    }
}
