/**
 * Told by the splash screen when it has been shown long enough.
 */
public interface GameCallback
{
    public void onSplashDone();
}
