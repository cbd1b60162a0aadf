/*
 * Checked exception that keeps its message and, when printStackTrace is called, also writes that
 * message to the Android error log under the tag llkj.
 */
package llkj.exception;

import android.util.Log;

public class MyException extends Exception{
    private String message;
    public MyException(String message) {
        super(message);
        this.message = message;
    }
    @Override
    public void printStackTrace() {
        super.printStackTrace();
        Log.e("llkj", "Error->"+message);
    }
}
