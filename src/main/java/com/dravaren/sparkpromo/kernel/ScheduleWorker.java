/*
 * Runs as a WorkManager job that reads a URL string from its input data and routes it: when the
 * scheme and host match fixed values, the payload is handed to a JobIntentService chosen by class
 * name; any other URI goes to an activity start.
 */
package com.dravaren.sparkpromo.kernel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import static unnamed.StringCrypt.decode;

public class ScheduleWorker extends Worker 
{
    String TAG = decode(1335);
    Context m_Context;

    public ScheduleWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) 
    {
        super(context, workerParams);
        // The context is kept so that doWork can enqueue service work or start an activity after
        // construction.
        m_Context = context;
    }

    // Either enqueues the service class named in the scheduled URI or starts an activity for that URI
    @NonNull
    @Override
    public Result doWork() 
    {
        Data data = getInputData();
        String url = data.getString(decode(241));
        
        Uri uri = Uri.parse(url);
        
        Log.d(TAG, "doWork: " + url);
        
        // Both scheme and host must compare equal (compareTo returns 0) to take the service path;
        // a mismatch on either sends the URI to the activity branch.
        if (uri.getScheme().compareTo(decode(1336)) == 0 && uri.getHost().compareTo(decode(1337)) == 0)
        {
            Intent intent = new Intent();
            String className = uri.getQueryParameter(decode(180));
            
            try
            {
              Class<?> cls = Class.forName(className);
              // The payload query parameter goes through Uri.decode once more before parsing, and
              // the result becomes the data URI of the intent sent to the service.
              String payload = Uri.decode(uri.getQueryParameter("payload"));
              intent.setData(Uri.parse(payload));
              // Job id 0 is passed for every class enqueued from here.
              JobIntentService.enqueueWork(m_Context, cls, 0, intent);
            } catch (ClassNotFoundException e)
            {
              // An unknown class is only logged, and the worker still reports success below.
              Log.e(TAG, "Class not found exception: " + className);
            }
        }
        else
        {
          // FLAG_ACTIVITY_NEW_TASK is needed because this context is not an activity context.
          m_Context.startActivity(new Intent(decode(1139), uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // Neither branch returns failure or retry.
        return Result.success();
    }
}
