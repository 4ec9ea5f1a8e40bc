/*
 * Starts, stops and configures PlotBackgroundService by sending it intents whose actions come from
 * ActionNames, and mails the debug log from LogFileProvider through an email app. startService and
 * stopService record the enabled state in memory, and startWithConfiguration records it only while
 * no flag is stored. isEnabled prefers that in-memory value, then the stored flag, then false.
 * sendDebugLog checks the debug flag and the provider before it hands the log file to
 * sendLogByEmail, and shows a toast instead of mailing when a check fails.
 */
package com.calravik.retail.android.internal.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.PlotConfiguration;
import com.calravik.retail.android.internal.storage.FlagStore;
import com.calravik.retail.android.internal.storage.LogFileProvider;
import com.calravik.retail.android.internal.util.ActionNames;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Permissions;
import com.calravik.retail.android.internal.util.Present;

import java.io.File;

public final class DebugLogController implements DebugLogListener
{
    private final FlagStore settings;
    private final LogFileProvider logFileProvider;
    private final Context context;

    /**
     * Empty until the service is started, stopped or configured. Until then isEnabled falls
     * back to the stored flag.
     */
    private Optional<Boolean> enabled = Optionals.absent();

    /**
     * All three arguments are required; any null throws IllegalArgumentException before a field is
     * set.
     */
    public DebugLogController(FlagStore settings,
                              LogFileProvider logFileProvider, Context context)
    {
        if(settings == null || logFileProvider == null || context == null)
        {
            throw new IllegalArgumentException();
        }

        this.settings = settings;
        this.logFileProvider = logFileProvider;
        this.context = context;
    }

    private void sendLogByEmail(File log)
    {
        try
        {
            final String authority = Permissions.getAuthority(this.context);

            // A mailto URI with empty parts restricts the intent to mail apps and leaves the
            // recipient blank for the user.
            final Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "", ""));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Debug log PlotPlugin");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Hi,\nThis email contains the debug log from your Android device.\n\n" +
                    "Kind Regards,\nExample Labs");

            final String gzipUri = "content://" + authority + "/gzip/" + log.getName();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(gzipUri));

            // Needed because the stored Context may not be an Activity, and starting an activity
            // from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Thrown when no installed app handles the mailto intent; the user gets a toast and
            // nothing is sent.
            Toast.makeText(this.context,
                    "Found no application to send mail with.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The three methods that use this intent send the same init_service action and differ only in
     * the extras they add.
     */
    private Intent createServiceIntent()
    {
        String action = ActionNames.getAction(this.context, "plot.internal.init_service");
        return new Intent(action, null, this.context, PlotBackgroundService.class);
    }

    @Override
    public final void stopService()
    {
        String action = ActionNames.getAction(this.context, "plot.internal.stop_service");
        Intent intent = new Intent(action, null, this.context, PlotBackgroundService.class);
        this.context.startService(intent);
        // Set after the intent is sent, so from now on isEnabled reports false whatever flag is
        // stored.
        this.enabled = new Present<>(false);
    }

    @Override
    public final void setCooldownPeriod(int seconds)
    {
        Intent intent = this.createServiceIntent();
        intent.putExtra("cooldown_period", seconds);
        this.context.startService(intent);
    }

    @Override
    public final void startWithConfiguration(PlotConfiguration configuration)
    {
        Intent intent = this.createServiceIntent();
        // A null configuration still sends the bare init intent, with no extras.
        if(configuration != null)
        {
            if (configuration.getPublicToken() != null)
            {
                intent.putExtra("public_token", configuration.getPublicToken());
            }
            intent.putExtra("enable_on_first_run", configuration.getEnableOnFirstRun());
            intent.putExtra("cooldown_period", configuration.getCooldownPeriod());

            // The first-run setting affects isEnabled only while no flag is stored. Once a flag
            // exists, isEnabled reads the flag unless startService or stopService has set the
            // in-memory value.
            if(this.settings.getFlag().isEmpty())
            {
                this.enabled = new Present<>(configuration.getEnableOnFirstRun());
            }
        }
        this.context.startService(intent);
    }

    @Override
    public final void setPublicToken(String token)
    {
        // A null token sends nothing at all.
        if(token != null)
        {
            Intent intent = this.createServiceIntent();
            intent.putExtra("public_token", token);
            this.context.startService(intent);
        }
    }

    @Override
    public final void startService()
    {
        String action = ActionNames.getAction(this.context, "plot.internal.start_service");
        Intent intent = new Intent(action, null, this.context, PlotBackgroundService.class);
        this.context.startService(intent);
        this.enabled = new Present<>(true);
    }

    @Override
    public final boolean isEnabled()
    {
        // Example: before any start, stop or configure call, a stored flag of true gives true and
        // no stored flag gives false. After stopService it gives false whatever is stored.
        return this.enabled.or(this.settings.getFlag().or(false));
    }

    @Override
    public final void sendDebugLog()
    {
        // The checks run in order, and the log file is fetched only when the debug flag is set and
        // the provider exists.
        if(!Permissions.isDebugFlagSet(this.context))
        {
            Toast.makeText(this.context,
                    "This feature is only available when debug set on the PlotBackgroundService.",
                    Toast.LENGTH_LONG).show();
        }
        else if(!Permissions.isProviderAvailable(this.context))
        {
            String authority = Permissions.getAuthority(this.context);
            Toast.makeText(this.context,
                    "Missing provider:" + authority,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            File log = this.logFileProvider.getLogFile();
            // A null file is reported to the user in a toast instead of being mailed.
            if(log == null)
            {
                Toast.makeText(this.context,
                        "No log file is available.", Toast.LENGTH_LONG).show();
            }
            else
            {
                this.sendLogByEmail(log);
            }
        }
    }
}
