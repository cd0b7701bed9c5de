/*
 * Carries an ad error message for listeners and falls back to "Error" when there is none. It
 * extends Throwable, so catch (Exception) blocks do not catch it.
 */
package unnamed;

import android.support.annotation.Nullable;

public class AdException extends Throwable {
    public AdException(@Nullable String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        return message == null ? "Error" : message;
    }
}
