/*
 * Turns the numeric error codes below into message texts and throws exceptions that carry those
 * texts.
 */
package nl.fenralix.beta.helper;

public class ErrorHelper
{
    public static final int ERROR_NOT_INIT = 1;

    public static final int ERROR_INIT_WITH_NULL = 2;

    public static final int ERROR_CONTEXT_NULL = 3;

    public static final int ERROR_DIALOG_NOT_BUILT = 4;

    public static String getDescription(int errorType) {

        String error = "";
        // Any code outside 1 to 4 falls to the default message.
        switch (errorType) {
            case ERROR_NOT_INIT:
                error = "(ERROR: BetaBoost has not yet been intialised, or its Context is null)";
                break;
            case ERROR_INIT_WITH_NULL:
                error = "(ERROR: You cannot init BetaBoost with null)";
                break;
            case ERROR_CONTEXT_NULL:
                error = "(ERROR: BetaBoost Context = null)";
                break;
            case ERROR_DIALOG_NOT_BUILT:
                error = "(ERROR: Dialog has not been built builder atleast needs a title [setTitle()] or a tag [setTag()] ) ";
                break;
            default:
                error = "ERROR UNKNOWN, YOU ARE DRUNK";
        }

        return error;

    }

    /**
     * Always throws, so although it is declared void, callers never continue past it; the same
     * holds for the two methods below.
     */
    public static void nullPointer(int errorType) {
        throw new NullPointerException(getDescription(errorType));
    }

    public static void illegalState(int errorType) {
        throw new IllegalStateException(getDescription(errorType));
    }

    public static void notYetImplemented(String methodName) {
        // The message is built from methodName, so a null name shows up as the text null.
        throw new IllegalStateException("The function: " + methodName + " is not yet implemented");
    }

}
