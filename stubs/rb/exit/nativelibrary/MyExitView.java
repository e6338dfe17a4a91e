// Stand-in for an ad exit-screen library (an ad service, not rebuilt): opening the exit screen
// ends the activity given to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView
{
    private static Activity exit_activity;

    public static void init(Activity activity)
    {
        exit_activity = activity;
    }

    public static void OpenExitScreen(boolean remove_ads, boolean eea_user, boolean ads_consent_set,
                                      boolean non_personalized_ads, String native_ad_id)
    {
        exit_activity.finish();
    }
}
