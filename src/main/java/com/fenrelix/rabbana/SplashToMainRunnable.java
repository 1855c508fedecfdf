package com.fenrelix.rabbana;

import android.content.Intent;

//Trampoline Runnable for switching to the main activity from the splash screen
final class SplashToMainRunnable implements Runnable
{
    private splash splash;
    SplashToMainRunnable(splash splashOwner) {splash = splashOwner;}

    public final void run()
    {
        Intent intent = new Intent();

        // Opens the main activity before the splash finishes.
        intent.setClass(splash, rabannas.class);
        splash.startActivity(intent);

        splash.finish();
        // Called right after finish so the platform applies this transition to the switch.
        splash.overridePendingTransition(R.layout.activityfadein, R.layout.splashfadeout);
    }
}
